package io.oblevik.studio.adapter.hdomain

import io.oblevik.core.mp.api.dto.domain.DomainElementInfo

// Reference to DomainElementInfo::getPath
internal object UpdateDomainTypeAdapterNotExistInConfigurationClosure2 : (DomainElementInfo) -> String {
    override fun invoke(element: DomainElementInfo): String = element.path
}

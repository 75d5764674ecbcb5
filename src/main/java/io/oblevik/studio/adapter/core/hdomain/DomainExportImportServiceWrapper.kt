package io.oblevik.studio.adapter.core.hdomain

import pl.decerto.mpp.mp.service.domain.DomainExpImpService

class DomainExportImportServiceWrapper(private val domainExpImpService: DomainExpImpService) {

    fun getCurrentRootTypeCode(profileCode: String, currentProfileCode: String): String? {
        return domainExpImpService.getCurrentRootTypeCode(profileCode, currentProfileCode)
    }

    fun getInstance(): DomainExpImpService {
        return domainExpImpService
    }
}

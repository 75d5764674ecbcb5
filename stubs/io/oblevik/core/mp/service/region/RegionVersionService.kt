// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.region

import io.oblevik.core.mp.api.dto.region.RegionVersionDto
import io.oblevik.core.mp.api.dto.region.RegionVersionEditionValidationResult
import io.oblevik.core.mp.api.dto.worksession.MpElementType
import io.oblevik.core.mp.service.worksession.WorkSessionService
import org.springframework.stereotype.Service

/** Attaching elements of any kind to region versions, and whether a session's versions may still be edited. */
@Service
class RegionVersionService(
    private val regionService: RegionService,
    private val workSessionService: WorkSessionService,
    private val attachers: List<RegionVersionAttacher>,
) {

    fun attachElementsToVersions(
        type: MpElementType, elementIds: List<Int?>, regionVersionIds: List<Int>, listener: Any?, profileCode: String?
    ) {
        val versions = regionVersionIds.map { requireNotNull(regionService.version(it)) { "No region version $it" } }
        val attacher = requireNotNull(attachers.firstOrNull { it.type == type }) { "Elements of type $type cannot be attached" }
        elementIds.filterNotNull().forEach { attacher.attach(it, versions) }
    }

    fun isRegionVersionEditionDisabled(workSessionId: Int): RegionVersionEditionValidationResult =
        RegionVersionEditionValidationResult(
            workSessionService.getElementsForWorkSession(workSessionId).mapNotNull { it.regionVersionId }.distinct()
                .mapNotNull { regionService.version(it) }.filter { it.isEditionDisable }.map { "${it.regionCode}/${it.number}" }
        )
}

/** Attaches elements of one kind to region versions. */
interface RegionVersionAttacher {
    val type: MpElementType

    fun attach(elementId: Int, versions: List<RegionVersionDto>)
}

package io.oblevik.studio.app.region.out.port

import io.oblevik.studio.domain.region.Region

interface ImportRegionPort {
    fun handle(event: ImportRegionEvent)
}

/** Regions to import, by the code of their profile. */
data class ImportRegionEvent(val regions: Map<String, List<Region>>)

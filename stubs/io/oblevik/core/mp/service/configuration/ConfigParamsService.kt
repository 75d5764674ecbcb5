// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.mp.service.configuration

import io.oblevik.core.mp.api.dto.domain.ConfigParamsDto
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.springframework.stereotype.Service

/** The settings, by id: a param saved with the id of a stored one replaces it, one without an id is added. */
@Service
class ConfigParamsService {

    private val params = ConcurrentHashMap<Int, ConfigParamsDto>()
    private val nextId = AtomicInteger()

    fun getAll(): List<ConfigParamsDto> =
        params.values.sortedBy { it.id }.map { it.copy(it.id!!, it.createdDate, it.modifiedBy, it.modifiedDate) }

    @Synchronized
    fun saveAll(configParams: List<ConfigParamsDto>, user: String?) {
        val now = Date()
        configParams.forEach { param ->
            val stored = param.id?.let(params::get)
            val id = stored?.id ?: nextId.incrementAndGet()
            params[id] = param.copy(id, stored?.createdDate ?: now, user, now)
        }
    }

    private fun ConfigParamsDto.copy(id: Int, createdDate: Date, modifiedBy: String?, modifiedDate: Date) =
        ConfigParamsDto().also {
            it.id = id
            it.area = area
            it.paramCode = paramCode
            it.paramValue = paramValue
            it.createdDate = createdDate
            it.modifiedBy = modifiedBy
            it.modifiedDate = modifiedDate
        }
}

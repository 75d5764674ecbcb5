/*
 * Result shapes the profiler ports report about caches. They cover decision table and function
 * versions, region versions, prepared decision tables, and compiled Groovy and Rhino scripts.
 * Single-value enums stand for the clear operations.
 */
package io.oblevik.studio.app.profiler.dto

import java.time.LocalDateTime

/** The versions of a decision table code: all of them and those in the head. */
data class GetDecisionTablesCacheStateResult(val code: String, val params: List<String>, val heads: List<String>)

/** The versions of a function or flow code: all of them and those in the head. */
data class GetFunctionsCacheStateResult(val code: String, val all: List<String>, val heads: List<String>)

/**
 * One cached region version: id and regionId are always set, while regionCode, number, description
 * and profile may be null.
 */
data class GetVersionsCacheStateResult(
    val id: Int,
    val regionId: Int,
    val regionCode: String?,
    val number: String?,
    val active: Boolean,
    val description: String?,
    val profile: String?
)

/**
 * One prepared decision table under its cache key. regionVersionId, autoRefreshPeriod and loadedAt
 * may be null, and externalSource is null for a table with no outside source.
 */
data class GetPreparedDecisionTablesCacheStateResult(
    val key: String,
    val id: Int,
    val lastUpdate: LocalDateTime,
    val regionVersionId: Int?,
    val inputLevels: Int,
    val outputLevels: Int,
    val nullable: Boolean,
    val cacheable: Boolean,
    val dictionary: Boolean,
    val entriesCount: Int,
    val isDistinct: Boolean,
    val externalSource: ExternalSourceResult?,
    val autoRefreshPeriod: String?,
    val loadedAt: LocalDateTime?
) {
    /**
     * Any of the three source names may be null.
     */
    data class ExternalSourceResult(val dataSource: String?, val cachedTableName: String?, val externalTableName: String?)
}

/**
 * Compiled scripts split by engine, each entry keyed by an Int hash and a name.
 */
data class GetCompiledFunctionsCacheStateResult(val groovy: List<GroovyCacheEntry>, val rhino: List<RhinoCacheEntry>) {
    data class GroovyCacheEntry(val hash: Int, val name: String, val mainClassName: String)

    data class RhinoCacheEntry(val hash: Int, val name: String)
}

/**
 * Each clear result enum has SUCCESS as its only value.
 */
enum class ClearDomainStatsResult { SUCCESS }

enum class ClearPreparedDecisionTablesCacheResult { SUCCESS }

enum class ClearCompiledFunctionsCacheResult { SUCCESS }

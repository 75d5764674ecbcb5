// Stands in for the Oblevik engine (not to be had here): a plain in-memory stand-in, called members only.
package io.oblevik.core.diagnostic.dao

import io.oblevik.runtime.profiler.callstack.DiagnosticCallStackEvent
import java.time.LocalDateTime

/** A time window; an open end (null) takes everything on that side. */
open class TimeWindow(val timestampFrom: LocalDateTime?, val timestampTo: LocalDateTime?) {
    fun contains(time: LocalDateTime) = (timestampFrom == null || !time.isBefore(timestampFrom)) && (timestampTo == null || !time.isAfter(timestampTo))

    /** Whether the span [from, to] meets the window. */
    fun meets(from: LocalDateTime, to: LocalDateTime) = (timestampFrom == null || !to.isBefore(timestampFrom)) && (timestampTo == null || !from.isAfter(timestampTo))
}

open class TimeWindowBuilder<B : TimeWindowBuilder<B>> {
    protected var from: LocalDateTime? = null
    protected var to: LocalDateTime? = null

    @Suppress("UNCHECKED_CAST")
    fun timestampFrom(from: LocalDateTime?): B = apply { this.from = from } as B

    @Suppress("UNCHECKED_CAST")
    fun timestampTo(to: LocalDateTime?): B = apply { this.to = to } as B
}

class FindDiagnosticCpuUsageByFilter(from: LocalDateTime?, to: LocalDateTime?) : TimeWindow(from, to) {
    class Builder : TimeWindowBuilder<Builder>() {
        fun build() = FindDiagnosticCpuUsageByFilter(from, to)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindDiagnosticLicenseCpuExceedanceByFilter(from: LocalDateTime?, to: LocalDateTime?) : TimeWindow(from, to) {
    class Builder : TimeWindowBuilder<Builder>() {
        fun build() = FindDiagnosticLicenseCpuExceedanceByFilter(from, to)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindDiagnosticRuntimeInfoByFilter(from: LocalDateTime?, to: LocalDateTime?) : TimeWindow(from, to) {
    class Builder : TimeWindowBuilder<Builder>() {
        fun build() = FindDiagnosticRuntimeInfoByFilter(from, to)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindDiagnosticRuntimeMetricsByFilter(val instanceId: String?, from: LocalDateTime?, to: LocalDateTime?) : TimeWindow(from, to) {
    class Builder : TimeWindowBuilder<Builder>() {
        private var instanceId: String? = null
        fun instanceId(instanceId: String?) = apply { this.instanceId = instanceId }
        fun build() = FindDiagnosticRuntimeMetricsByFilter(instanceId, from, to)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindDiagnosticThreadStateSnapshotByFilter(val instanceId: String?, from: LocalDateTime?, to: LocalDateTime?) : TimeWindow(from, to) {
    class Builder : TimeWindowBuilder<Builder>() {
        private var instanceId: String? = null
        fun instanceId(instanceId: String?) = apply { this.instanceId = instanceId }
        fun build() = FindDiagnosticThreadStateSnapshotByFilter(instanceId, from, to)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindDiagnosticCallStackReportsByFilter(
    val elementName: String?, val elementType: DiagnosticCallStackEvent.ElementType?, dateFrom: LocalDateTime?, dateTo: LocalDateTime?,
    val instanceId: String?, val instanceName: String?
) : TimeWindow(dateFrom, dateTo) {
    class Builder {
        private var elementName: String? = null
        private var elementType: DiagnosticCallStackEvent.ElementType? = null
        private var dateFrom: LocalDateTime? = null
        private var dateTo: LocalDateTime? = null
        private var instanceId: String? = null
        private var instanceName: String? = null
        fun elementName(elementName: String?) = apply { this.elementName = elementName }
        fun elementType(elementType: DiagnosticCallStackEvent.ElementType?) = apply { this.elementType = elementType }
        fun dateFrom(dateFrom: LocalDateTime?) = apply { this.dateFrom = dateFrom }
        fun dateTo(dateTo: LocalDateTime?) = apply { this.dateTo = dateTo }
        fun instanceId(instanceId: String?) = apply { this.instanceId = instanceId }
        fun instanceName(instanceName: String?) = apply { this.instanceName = instanceName }
        fun build() = FindDiagnosticCallStackReportsByFilter(elementName, elementType, dateFrom, dateTo, instanceId, instanceName)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

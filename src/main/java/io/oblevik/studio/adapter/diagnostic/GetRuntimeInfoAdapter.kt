/*
 * Lists the runtime instances recorded within a time window and adds two values to each row: a
 * status derived from its last heartbeat, and a flag telling whether it is the instance this
 * process runs as. The handler reads the clock and its own instance id once, builds the filter,
 * and then hands both values to the per-row mapper.
 */
package io.oblevik.studio.adapter.diagnostic

import io.oblevik.core.diagnostic.dao.FindDiagnosticRuntimeInfoByFilter
import io.oblevik.core.diagnostic.dto.DiagnosticRuntimeInfoDto
import io.oblevik.studio.adapter.core.decisiontables.ParamServiceWrapper
import io.oblevik.studio.adapter.core.diagnostic.DiagnosticRuntimeInfoServiceWrapper
import io.oblevik.studio.app.diagnostic.dto.GetRuntimeInfoResult
import io.oblevik.studio.app.diagnostic.dto.RuntimeInfoStatusEvaluator
import io.oblevik.studio.app.diagnostic.out.port.GetRuntimeInfoEvent
import io.oblevik.studio.app.diagnostic.out.port.GetRuntimeInfoPort
import java.time.LocalDateTime

/**
 * Implementation of the [GetRuntimeInfoPort].
 *
 * Delegates to the core service for querying runtime info events
 * and maps the result to application DTOs with status evaluation and
 * current-instance detection.
 */
class GetRuntimeInfoAdapter(
	private val wrapper: DiagnosticRuntimeInfoServiceWrapper,
	private val paramServiceWrapper: ParamServiceWrapper
) : GetRuntimeInfoPort {

	/** Evaluates an instance's status from its last heartbeat. */
	private val statusEvaluator = RuntimeInfoStatusEvaluator()

	override fun handle(event: GetRuntimeInfoEvent): List<GetRuntimeInfoResult> {
		// One reference time for the whole call means every row's status is judged against the
		// same moment.
		val now = LocalDateTime.now()
		// Fetched once per call rather than once per row, and then compared with each row's
		// instance id.
		val currentInstanceId = paramServiceWrapper.getInstanceId()
		val filter =
			FindDiagnosticRuntimeInfoByFilter.builder()
				.timestampFrom(event.timestampFrom)
				.timestampTo(event.timestampTo)
				.build()

		return wrapper.findAll(filter).map { toResult(it, now, currentInstanceId) }
	}

	/**
	 * The current-instance flag is plain string equality, so a row with a null instance id is
	 * never marked as current.
	 */
	private fun toResult(
		dto: DiagnosticRuntimeInfoDto,
		now: LocalDateTime,
		currentInstanceId: String
	) = GetRuntimeInfoResult(
		instanceId = dto.instanceId(),
		instanceName = dto.instanceName(),
		hostIp = dto.hostIp(),
		processId = dto.processId(),
		virtualCpuCount = dto.virtualCpuCount(),
		startTimestamp = dto.startTimestamp(),
		lastHeartbeat = dto.lastHeartbeat(),
		runtimeVersion = dto.runtimeVersion(),
		status = statusEvaluator.evaluate(dto.lastHeartbeat(), now),
		isCurrentInstance = dto.instanceId() == currentInstanceId
	)
}

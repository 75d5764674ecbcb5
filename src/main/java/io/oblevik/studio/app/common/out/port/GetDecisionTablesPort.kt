/*
 * Output port listing decision table ids and codes, with the profile code possibly null.
 */
package io.oblevik.studio.app.common.out.port

interface GetDecisionTablesPort {
    fun handle(event: GetDecisionTablesEvent): List<DecisionTable>
}

data class GetDecisionTablesEvent(val profileCode: String?)

data class DecisionTable(val id: Int, val code: String)

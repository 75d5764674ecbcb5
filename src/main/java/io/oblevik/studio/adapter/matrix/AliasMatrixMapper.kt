/*
 * Moves row values between a slave decision table's column order and its master's column order,
 * using the index mapping built by LevelMapper.
 */
package io.oblevik.studio.adapter.matrix

object AliasMatrixMapper {

    fun reorderSlaveToMasterColumnOrder(levelMapper: LevelMapper, slaveRow: Array<String>): Array<String?> {
        val masterRow = arrayOfNulls<String>(levelMapper.masterLevelCnt)
        for (i in slaveRow.indices) {
            // Master positions with no slave column stay null. For example, mapping [2,0] with
            // three master levels turns slave row [a,b] into master row [b,null,a].
            masterRow[levelMapper.mapping[i]] = slaveRow[i]
        }
        return masterRow
    }

    fun reorderMasterToSlaveColumnOrder(levelMapper: LevelMapper, masterRow: Array<String?>): List<String?> {
        val slaveRow: MutableList<String?> = ArrayList(levelMapper.slaveLevelCnt)
        for (i in 0 until levelMapper.slaveLevelCnt) {
            slaveRow.add(masterRow[levelMapper.mapping[i]])
        }
        return slaveRow
    }
}

/*
 * For each slave level, finds the index of the master level with the same code, and records
 * whether the two column orders coincide.
 */
package io.oblevik.studio.adapter.matrix

import io.oblevik.core.mp.api.dto.ParameterDto

class LevelMapper(master: ParameterDto, slave: ParameterDto) {
    var mapping: IntArray
    var masterLevelCnt: Int
    var slaveLevelCnt: Int
    private var identical = false

    init {
        slaveLevelCnt = slave.levelCount
        masterLevelCnt = master.levelCount
        mapping = IntArray(slaveLevelCnt)

        // A slave level with no matching master code keeps the default 0, so it maps onto the
        // master's first column.
        for (i in 0 until slaveLevelCnt) {
            val slaveLevel = slave.getLevel(i)
            for (j in 0 until masterLevelCnt) {
                val masterLevel = master.getLevel(j)
                if (masterLevel.code == slaveLevel.code) {
                    mapping[i] = j
                    break
                }
            }
        }
        // This is true only when the counts match and every slave index i maps to master index i,
        // for example mapping [0,1,2] with three master levels.
        identical = checkIdentical()
    }

    private fun checkIdentical(): Boolean {
        if (masterLevelCnt != slaveLevelCnt) {
            return false
        }
        for (i in mapping.indices) {
            if (mapping[i] != i) {
                return false
            }
        }
        return true
    }
}

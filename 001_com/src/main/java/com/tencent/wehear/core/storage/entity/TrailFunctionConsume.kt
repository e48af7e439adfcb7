/*
 * Table row holding a use count and clear time per id.
 */
package com.tencent.wehear.core.storage.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "trail_functionconsume")
class TrailFunctionConsume(
    @PrimaryKey val id: Int,
    var consumeCount: Int,
    var clearTime: Long
)

/*
 * Pairs a custom command with the one receiver id it targets.
 */
package app.voip.room

import com.tencent.weread.ds.hear.voip.room.CustomCommandEventData

class TargetedCustomCommand(
    val receiverId: Long,
    val data: CustomCommandEventData
)

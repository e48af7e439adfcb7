/*
 * Toggles the current user's mic on a mute click, with a permission request before unmuting.
 */
package app.recorder

import app.voip.room.RoomMemberData
import app.voip.roomscope.RecordRoom
import com.tencent.wehear.business.recorder.RemoteRecorderFragment

internal suspend fun MuteClickCoroutine(
    item: RoomMemberData,
    fragment: RemoteRecorderFragment,
    session: RecordRoom
) {
    // A member with status 2 is unmuted, since mute(false) is passed, and any other status is
    // muted.
    if (item.memberStatus == 2) {
        fragment.requestRecordPermission()
    }
    session.mute(item.memberStatus != 2, needNotify = true)
}

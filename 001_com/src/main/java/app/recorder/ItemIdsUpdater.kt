/*
 * Reports changes in who is on the mic and who is in the audience of a recording room. The list
 * items are reduced to their members, split at the first audience entry, and turned into vid
 * lists. Each list is compared with the one last stored on the fragment. When either differs, the
 * fragment's stored list is replaced and one record action is logged.
 */
package app.recorder

import app.recorder.ui.RecorderListItem
import app.voip.room.RoomMemberData
import app.voip.room.RoomRole
import com.tencent.wehear.business.recorder.RemoteRecorderFragment

/**
 * Meant to be invoked with a member list, but the split is read only from the items list given to
 * the constructor.
 */
internal class ItemIdsUpdater(
    private val fragment: RemoteRecorderFragment,
    private val items: ArrayList<RecorderListItem>
) : Function1<List<RoomMemberData>, Unit> {

    override fun invoke(it: List<RoomMemberData>) {
        val listItems = items
        var firstAudienceIndex: Int
        // Items without a member are dropped before the split. If no member is audience, the index
        // is -1.
        val its = listItems.mapNotNull {
            it.member
        }.also {
            firstAudienceIndex = it.indexOfFirst {
                it.roleType == RoomRole.audience
            }
        }
        // Members before the first audience entry are on the mic, the rest are audience
        val users = if (firstAudienceIndex >= 0) {
            its.subList(0, firstAudienceIndex)
        } else its

        val audiences = if (firstAudienceIndex >= 0) {
            its.subList(firstAudienceIndex, its.size)
        } else emptyList()
        // For example, vids 1 (host), 2 (anchor) and 3 (audience) give uids [1,2] and audienceIds
        // [3].
        val uids = users.map { it.user.vid }
        val audienceIds = audiences.map { it.user.vid }
        var changed = false
        val itemIds = StringBuilder()
        // Each part is written only when it changed, while the colon is always written. So only a
        // changed audience logs ":3", and both changed log "1,2:3".
        if (uids != fragment.memberUids) {
            itemIds.append(uids.joinToString(","))
            changed = true
            fragment.memberUids = uids
        }
        itemIds.append(":")
        // The audience vids are compared with and stored in speakerUids.
        if (audienceIds != fragment.speakerUids) {
            itemIds.append(audienceIds.joinToString(","))
            changed = true
            fragment.speakerUids = audienceIds
        }
        if (changed) {
            fragment.logRecordAction(17, itemIds = itemIds.toString(), itemType = 10)
        }
    }
}

/*
 * Member status snapshot ordered only by syncKey; equal keys compare as 0 whatever status or
 * isNotify hold.
 */
package app.voip.room

class MemberStatusInfo(
    val syncKey: Long,
    val status: Int,
    val isNotify: Boolean
) : Comparable<MemberStatusInfo> {

    override fun compareTo(other: MemberStatusInfo): Int {
        return syncKey.compareTo(other.syncKey)
    }

    override fun toString(): String {
        return "MemberStatusInfo(syncKey=$syncKey, status=$status, isNotify=$isNotify)"
    }
}

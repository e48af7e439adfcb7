/*
 * Holds a snapshot of host members tagged with a sync key; instances are ordered by syncKey alone,
 * so equal keys compare as 0 whatever the members.
 */
package app.voip.room

import app.util.PlatformUtils

public class HostStatusInfo(public val syncKey: Long, public val members: List<HostMemberData>) : Comparable<HostStatusInfo> {
    override fun compareTo(other: HostStatusInfo): Int = syncKey.compareTo(other.syncKey)

    override fun toString() = "HostStatusInfo(syncKey=$syncKey, members=${members.joinToString()})"

    init {
        // loads the PlatformUtils object
        PlatformUtils
    }
}

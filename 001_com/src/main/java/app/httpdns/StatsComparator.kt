/*
 * Orders addresses by recorded failures minus successes, highest first, since o2's stats give the
 * first value; unknown addresses count as 0.
 */
package app.httpdns

import java.net.InetAddress

internal class StatsComparator(val stats: HostStats) : Comparator<InetAddress> {
    override fun compare(o1: InetAddress, o2: InetAddress): Int {
        val s1 = stats.getStats(o2.hostAddress)
        val w1 = s1.timeouts - s1.successes
        val s2 = stats.getStats(o1.hostAddress)
        val w2 = s2.timeouts - s2.successes
        return compareValues(w1, w2)
    }
}

package app.httpdns

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class HostStats(
    internal val blockDurationMs: Int,   //屏蔽超时的地址时间
    internal val failureThreshold: Int = 3,  //地址黑名单计数
    private val maxHistory: Int = 20
) {
    val blockedIps = ConcurrentHashMap<String, Long>()
    internal val connectInfoMap = ConcurrentHashMap<String, ConnectInfo>()
    var reporter: ((host: String, num: Int, total: Int) -> Unit)? = null

    internal fun getStats(host: String): Snapshot {
        val info = connectInfoMap[host]
        return info?.run {
            Snapshot(
                    successes = this.successes.get(),
                    failures = this.failures.get(),
                    timeouts = this.timeouts.get()
            )
        } ?: Snapshot(0, 0, 0)
    }

    /**
     * A failed connect to ip: counted in its total (timeouts) and in its failures in a row, and
     * reported; at failureThreshold failures in a row the ip is blocked from now on.
     */
    fun updateConnectStatsOnFailure(ip: String) {
        val info = infoOf(ip)
        val total = info.timeouts.incrementAndGet()
        val inARow = info.failures.incrementAndGet()
        reporter?.invoke(ip, total, inARow)
        if (inARow >= failureThreshold) {
            blockedIps[ip] = SystemClock.elapsedRealtime()
            info.blocks.incrementAndGet()
        }
    }

    /** A connect to ip that worked: its failures in a row start over and it is no longer blocked. */
    fun updateConnectStatsOnSuccess(ip: String) {
        val info = infoOf(ip)
        info.successes.incrementAndGet()
        info.failures.set(0)
        blockedIps.remove(ip)
    }

    private fun infoOf(ip: String): ConnectInfo = connectInfoMap.getOrPut(ip) {
        ConnectInfo(AtomicInteger(), AtomicInteger(), AtomicInteger(), AtomicInteger())
    }

    internal class ConnectInfo(
        val successes: AtomicInteger,
        val failures: AtomicInteger,
        val timeouts: AtomicInteger,
        val blocks: AtomicInteger
    )

    class Snapshot(
        val successes: Int,
        failures: Int,
        val timeouts: Int
    )
}

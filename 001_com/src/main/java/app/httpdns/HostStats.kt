package app.httpdns

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

internal class HostStats(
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

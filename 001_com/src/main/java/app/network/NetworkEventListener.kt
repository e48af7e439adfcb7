/*
 * Collects OkHttp connect and DNS timings per call and aggregates them. Per-IP connect times and
 * per-domain DNS times feed throttled speed reports, per-host connect failures feed throttled
 * issue reports, and each connect outcome per IP also goes to HostStats. Start times are keyed by
 * call.hashCode() and removed by the matching end or failure callback. Every aggregate uses
 * putIfAbsent on a ConcurrentHashMap plus atomic counters. A report is sent only when a count
 * passes its threshold and this thread wins the compareAndSet that raises the threshold, so racing
 * threads send one report per step.
 */
package app.network

import android.app.Application
import app.central.AppLoggers
import app.central.BootTime
import app.network.connectivity.NetworkConnectivity
import com.tencent.wehear.core.report.LogCollect
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import app.httpdns.HostStats
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol

class NetworkEventListener(private val application: Application, private val statistics: HostStats) : EventListener() {
    companion object {
        private const val TAG = "NetworkLog"
        /**
         * Host failures are reported every 20 beyond the last report point. The threshold starts
         * at 20, so the first report comes at count 21; the threshold then becomes 41, so the next
         * report comes at count 42.
         */
        private val ConnectFailThreshold = 20
    }

    private val connectStartTimes: ConcurrentHashMap<Int, Long> = ConcurrentHashMap()
    private val dnsStartTimes: ConcurrentHashMap<Int, Long> = ConcurrentHashMap()

    private val hostFailStats: ConcurrentHashMap<String, FailCounter> = ConcurrentHashMap()
    private val ipStats: ConcurrentHashMap<String, ConnectStat> = ConcurrentHashMap()
    private val dnsStats: ConcurrentHashMap<String, ConnectStat> = ConcurrentHashMap()
    /**
     * Speed reports start at count 6, since the threshold starts at 5. The threshold then becomes
     * 11, so the next report comes at count 12, and so on.
     */
    private val reportStep = 5

    override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {
        connectStartTimes.remove(call.hashCode())
        dnsStartTimes.remove(call.hashCode())
        // Failures while the device is offline are neither logged nor counted, so losing
        // connectivity does not inflate the host or IP failure stats. The start times are still
        // cleared above.
        if (!NetworkConnectivity.getInstance(application).currentState().connected) {
            return
        }
        val ipAddress = inetSocketAddress.address.hostAddress
        AppLoggers.getDefaultLogger().error(TAG, "connect failed: ip=$ipAddress, url=${call.request().url};${ioe.message}", ioe)

        // 更新IP连接失败统计
        statistics.updateConnectStatsOnFailure(ipAddress)
        val hostName = call.request().url.host
        val usersCounter = hostFailStats[hostName]
        if (usersCounter == null) {
            // putIfAbsent returns null when this thread created the counter, which starts at count
            // 1. If another thread created it first, that counter is returned and incremented
            // instead, so this failure is not lost.
            val usersCounter1 = hostFailStats.putIfAbsent(hostName, FailCounter(AtomicInteger(1), AtomicInteger(ConnectFailThreshold)))
            usersCounter1?.count?.incrementAndGet()
        } else {
            val count = usersCounter.count.incrementAndGet()
            val threshold = usersCounter.threshold.get()
            if (count > threshold && usersCounter.threshold.compareAndSet(threshold, count + ConnectFailThreshold)) {
                LogCollect.logIssue(0L, "NetworkHostConnectFail", hostName, "sid=${BootTime.bootTime}", count, false)
            }
        }
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        connectStartTimes[call.hashCode()] = System.currentTimeMillis()
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        val ipAddress = inetSocketAddress.address.hostAddress
        // With no recorded start time, no duration is added, but HostStats still records the
        // success below.
        val startTime = connectStartTimes.remove(call.hashCode())
        if (startTime != null) {
            val duration = System.currentTimeMillis() - startTime
            val connectStat = ipStats[ipAddress]
            if (connectStat == null) {
                // The first sample seeds the stat with its own duration and count 1. On a race,
                // the winning stat gets this sample added. Reports carry the mean, totalCost /
                // count: for example, 6 connects totalling 300 ms report 50.
                val connectStat1 = ipStats.putIfAbsent(ipAddress, ConnectStat(AtomicLong(duration), AtomicInteger(1), AtomicInteger(reportStep)))
                connectStat1?.totalCost?.addAndGet(duration)
                connectStat1?.count?.incrementAndGet()
            } else {
                val totalCost = connectStat.totalCost.addAndGet(duration)
                val count = connectStat.count.incrementAndGet()
                val threshold = connectStat.threshold.get()
                if (count > threshold && connectStat.threshold.compareAndSet(threshold, count + reportStep)) {
                    LogCollect.logSpeedReport(
                        7, ipAddress,
                        11, totalCost / count, "count=$count"
                    )
                }
            }
        }
        // 更新IP连接成功统计
        statistics.updateConnectStatsOnSuccess(ipAddress)
    }

    override fun dnsStart(call: Call, domainName: String) {
        dnsStartTimes[call.hashCode()] = System.currentTimeMillis()
    }

    override fun callFailed(call: Call, ioe: IOException) {
        // A call that fails between dnsStart and dnsEnd would otherwise leave its DNS start time
        // in the map.
        dnsStartTimes.remove(call.hashCode())
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        // Follows the same seed-or-accumulate and threshold pattern as connectEnd, keyed by domain
        // name instead of IP.
        val startTime = dnsStartTimes.remove(call.hashCode())
        if (startTime != null) {
            val duration = System.currentTimeMillis() - startTime
            val dnsStat = dnsStats[domainName]
            if (dnsStat == null) {
                val dnsStat1 = dnsStats.putIfAbsent(domainName, ConnectStat(AtomicLong(duration), AtomicInteger(1), AtomicInteger(reportStep)))
                dnsStat1?.totalCost?.addAndGet(duration)
                dnsStat1?.count?.incrementAndGet()
            } else {
                val totalCost = dnsStat.totalCost.addAndGet(duration)
                val count = dnsStat.count.incrementAndGet()
                val threshold = dnsStat.threshold.get()
                if (count > threshold && dnsStat.threshold.compareAndSet(threshold, count + reportStep)) {
                    LogCollect.logSpeedReport(
                        7, domainName,
                        12, totalCost / count, "count=$count"
                    )
                }
            }
        }
    }
}

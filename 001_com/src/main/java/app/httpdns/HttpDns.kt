/*
 * Declares HttpDns as an OkHttp Dns with nested hooks. These are a host filter, a logger that also
 * receives each lookup's source and duration, a builder holding optional configuration, and an
 * IpSelector that orders addresses using HostStats.
 */
package app.httpdns

import android.content.Context
import java.net.InetAddress
import java.util.LinkedHashMap
import okhttp3.Dns
import okhttp3.OkHttpClient

interface HttpDns : Dns {
    fun interface HostFilter {
        fun accepts(host: String): Boolean
    }

    /** 日志接口 */
    interface HttpDnsLogger {
        fun logInfo(tag: String, msg: String)
        fun logError(tag: String, msg: String, t: Throwable?)

        fun logResolved(source: IpSource?, host: String, ips: List<InetAddress>, took: Long)
    }

    class HttpDnsBuilder(val context: Context) {
        var logger: HttpDnsLogger? = null
        var cacheConfig: OkHttpClient.Builder? = null
        var prefs: PrefsProvider? = null

        var sourceType: HostFilter? = null

        var hostIpMap: Map<String, Set<String>> = LinkedHashMap()

        /**
         * The default HostStats is built from 3 * 60 * 1000, which is 180000 ms.
         */
        var timeouts = HostStats(3 * 60 * 1000)
    }


    interface IpSelector {
        fun sortAddresses(primary: List<InetAddress>, stats: HostStats): List<InetAddress>
    }
}

val beginValue = 0

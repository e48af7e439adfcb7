/*
 * Keeps a list of IP strings, seeded from saved preferences and refreshed by a background
 * coroutine, and returns a random entry on request. The loop in init calls refresh once
 * UPDATE_INTERVAL_MS has passed since lastUpdateTime. refresh parses the fetched text through
 * parseIps and, on success, saves the text and time so a restart reuses them. ipList is guarded by
 * its own monitor, and updateLock serializes refresh.
 */
package app.httpdns

import android.text.TextUtils
import app.state.CacheHolder
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class BgpIpManager(
    val config: PrefsProvider,
    val client: CacheHolder,
    val logger: HttpDns.HttpDnsLogger?,
    val scope: CoroutineScope
) {
    val ipList = ArrayList<String>()
    val updateLock = Object()
    @Volatile var failureCount = 0
    /**
     * The default of -1 applies when nothing was saved, so the first loop pass refreshes at once.
     */
    @Volatile var lastUpdateTime = config.getPreferences().getLong("bgpip_update_time", -1L)
    @Volatile var usable = true

    companion object {
        const val UPDATE_INTERVAL_MS = 2 * 60 * 60 * 1000L
        const val RETRY_INTERVAL_MS   = 15 * 1000L
    }

    init {
        // The default string is used only when the key is absent.
        val cached = config.getPreferences().getString("bgpip", "203.0.113.117;203.0.113.119,1")
        if (!cached.isNullOrBlank()) parseIps(cached)

        scope.launch(Dispatchers.Default) {
            while (isActive) {
                val elapsed = System.currentTimeMillis() - lastUpdateTime
                if (elapsed >= UPDATE_INTERVAL_MS) {
                    // Failures back off linearly, so the third failure in a row waits 3 × 15 s =
                    // 45 s.
                    if (refresh()) delay(UPDATE_INTERVAL_MS) else delay(failureCount * RETRY_INTERVAL_MS)
                } else delay(UPDATE_INTERVAL_MS - elapsed)
            }
        }
    }

    /** 公开方法：随机获取一个BGP IP */
    fun randomIp(): String? {
        if (ipList.isEmpty()) {
            return null
        }
        synchronized(ipList) {
            // usable comes from the flag of the last good parse, and false hides every IP without
            // clearing the list.
            if (ipList.isEmpty() || !usable) {
                return null
            }
            val index = Random().nextInt(ipList.size)
            return ipList[index]
        }
    }

    /** 格式："ip1;ip2,flag"，flag 为 "1" 时可用 */
    fun parseIps(raw: String): Boolean {
        val parts = raw.split(",")
        // "a;b,1" splits into ["a;b", "1"]. Any other comma count, or an empty IP part, empties
        // the list but keeps the old usable value.
        if (parts.size != 2 || TextUtils.isEmpty(parts[0])) {
            synchronized(ipList) { ipList.clear() }
            return false
        }
        val ips = parts[0].split(";")
        if (ips.isEmpty()) {
            synchronized(ipList) { ipList.clear() }
            return false
        }
        synchronized(ipList) {
            usable = "1" == parts[1]
            ipList.clear()
            for (ip in ips) {
                ipList.add(ip)
            }
        }
        return true
    }


    fun refresh(): Boolean {
        synchronized(updateLock) {
            // The check is repeated under the lock so callers queued behind a fetch skip it, and
            // an empty list forces a fetch anyway.
            if (System.currentTimeMillis() - lastUpdateTime >= UPDATE_INTERVAL_MS || ipList.isEmpty()) {
                val responseBody = client.resolveHost("https://res.bgp.example/zh_CN/app_bgp.js")

                if (responseBody.isNullOrBlank()) {
                    failureCount++
                    return false
                }

                if (!parseIps(responseBody)) {
                    logger?.logInfo("HttpDns", "request bgp success, but parse failed, response: $responseBody")
                } else {
                    lastUpdateTime = System.currentTimeMillis()
                    config.getEditor()
                        .putLong("bgpip_update_time", lastUpdateTime)
                        .putString("bgpip", responseBody)
                        .apply()
                }

                // This is also reached when parsing failed, so any non-blank body resets the
                // back-off and the loop then waits the full interval.
                failureCount = 0
                return true
            }
            return true
        }
    }

}

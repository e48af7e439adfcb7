/*
 * Resolves hostnames for OkHttp. Hosts the bypass policy accepts get fixed override addresses, or
 * else a cached or freshly fetched list from an HTTP lookup server chosen from serverPool, with
 * blocked ips removed. Other hosts, and accepted hosts whose list comes out empty, use system DNS.
 * Every result passes through finish, which sorts it by connect stats and logs it. Concurrent
 * lookups of one host share a single Deferred in pendingLookups. Each network state change clears
 * the blocks, the failures-in-a-row counts and the cache.
 */
package app.httpdns

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import app.network.connectivity.NetworkConnectivity
import app.state.CacheHolder
import java.net.InetAddress
import java.net.Proxy
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Dns
import okhttp3.OkHttpClient

internal class HttpDnsResolver(builder: HttpDns.HttpDnsBuilder) : HttpDns {
    private val appContext: Context = builder.context.applicationContext
    private val hostOverrides: Map<String, Set<String>> = builder.hostIpMap
    private val stats = builder.timeouts
    private val bypassPolicy: HttpDns.HostFilter =
        builder.sourceType ?: LazyInstance.policy
    private val listener: HttpDns.HttpDnsLogger? = builder.logger
    private val addressSorter: HttpDns.IpSelector = LazyInstance.sorter
    /**
     * Used when the builder gives no provider: a private preferences file, with a new editor from
     * sp.edit() on each getEditor call.
     */
    private val prefs: PrefsProvider = builder.prefs ?: run {
        object : PrefsProvider {
            private val sp = appContext.getSharedPreferences("wr_component_httpdns", Context.MODE_PRIVATE)
            override fun getPreferences(): SharedPreferences {
                return sp
            }

            override fun getEditor(): SharedPreferences.Editor {
                return sp.edit()
            }

        }
    }

    private val exceptionHandler: CoroutineExceptionHandler = ErrorHandler()
    /**
     * SupervisorJob keeps one failed child, such as a lookup, from cancelling the scope and its
     * other coroutines; uncaught failures are only logged by exceptionHandler.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)
    /**
     * A builder from the config gets Dns.SYSTEM before it is built; without one, a client with 15
     * s connect and read timeouts and no proxy is used.
     */
    private val httpClient: CacheHolder = (builder.cacheConfig?.let {
        it.dns(Dns.SYSTEM)
        it.build()
    } ?: run {
        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.connectTimeout(15, TimeUnit.SECONDS)
        clientBuilder.readTimeout(15, TimeUnit.SECONDS)
        val proxy = Proxy.NO_PROXY
        clientBuilder.proxy(proxy)
        clientBuilder.build()
    }).let {
        CacheHolder(it, listener)
    }
    private val serverPool: BgpIpManager = BgpIpManager(prefs, httpClient, listener, scope)
    /**
     * IpRecord.timestamp is the expiry time in elapsedRealtime ms (now plus ttl*1000), not the
     * time of the fetch.
     */
    private val cache = ConcurrentHashMap<String, IpRecord>()
    private val pendingLookups = ConcurrentHashMap<String, Deferred<IpRecord?>>()

    init {
        scope.launch {
            // collectLatest runs this body on every emitted state. Only failures in a row are
            // zeroed; totals and successes stay, so sorting history survives a network change.
            NetworkConnectivity.NetworkConnectivityHolder.get(appContext).stateFlow().collectLatest {
                stats.blockedIps.clear()
                stats.connectInfoMap.values.forEach { info ->
                    info.failures.set(0)
                }
                cache.clear()
            }
        }
    }

    override fun lookup(hostname: String): List<InetAddress> {
        var source = IpSource.SYSTEM
        val startTime = SystemClock.elapsedRealtime()
        // Hosts the policy rejects skip everything below and resolve through the system with
        // source SYSTEM.
        if (bypassPolicy.accepts(hostname)) {
            // When a proxy is set through system properties, accepted hosts also use system DNS,
            // reported as SYSTEM.
            if (System.getProperty("http.proxyHost") != null && System.getProperty("http.proxyPort") != null) {
                return finish(
                    try {
                        InetAddress.getAllByName(hostname).toList()
                    } catch (e: NullPointerException) {
                        val result = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
                        result.initCause(e)
                        throw result
                    },
                    source,
                    hostname,
                    startTime
                )
            }
            // Overrides win over cache and HTTP; unparsable entries are dropped, and even an empty
            // list is returned with no system fallback.
            hostOverrides[hostname]?.let {
                source = IpSource.LOCAL
                return finish(it.mapNotNull { ip ->
                    runCatching { InetAddress.getByName(ip) }.getOrNull()
                }, source, hostname, startTime)
            }

            val record = cache[hostname]
            // This is the ms left before expiry; with no record it is 0 minus now, which is
            // negative, so the host counts as not cached. Example: expiry 100000, now 96000 gives
            // 4000.
            val remainingTime = (record?.timestamp ?: 0) - startTime
            val isCached = record != null && remainingTime > 0

            val result = if (isCached) {
                // With under 5 s left, a refresh is started in the background while the current
                // record is still returned.
                if (remainingTime < 5000) {
                    scope.launch {
                        joinPreviousOrRequest(hostname)
                    }
                }
                record
            } else {
                // On a miss or an expired record, the calling thread blocks until the shared
                // lookup ends; a null result falls through to system DNS.
                runBlocking {
                    joinPreviousOrRequest(hostname)
                }
            }

            if (result != null) {
                // An ip passes unless blocked. A block older than blockDurationMs is lifted, e.g.
                // blocked at 10000 with a 60000 duration and now 75000 gives 65000, which passes.
                // remove(ip, timestamp) only succeeds if no other thread changed the entry;
                // otherwise the loop reads it again.
                val allowedIps = result.ips.filter { ip ->
                    while (true) {
                        // containsKey: ConcurrentHashMap.contains looks up values, not ips
                        if (!stats.blockedIps.containsKey(ip)) break
                        val timestamp = stats.blockedIps[ip] ?: 0L
                        if (SystemClock.elapsedRealtime() - timestamp > stats.blockDurationMs) {
                            if (stats.blockedIps.remove(ip, timestamp)) {
                                return@filter true
                            }
                        } else {
                            return@filter false
                        }
                    }
                    return@filter true
                }
                val addresses = allowedIps.mapNotNull { ip ->
                    runCatching { InetAddress.getByName(ip) }.getOrNull()
                }
                // If every ip was blocked or failed to parse, the lookup falls back to system DNS
                // with source FALLBACK_TO_SYSTEM.
                if (addresses.isNotEmpty()) {
                    source = if (isCached) IpSource.CACHE else IpSource.HTTP
                    return finish(addresses, source, hostname, startTime)
                }
            }
            source = IpSource.FALLBACK_TO_SYSTEM
        }
        return finish(
            try {
                InetAddress.getAllByName(hostname).toList()
            } catch (e: NullPointerException) {
                val exception = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
                exception.initCause(e)
                throw exception
            },
            source,
            hostname,
            startTime
        )
    }

    /**
     * Sorts with the connect stats, then logs the source and the elapsed ms since startTime.
     */
    private fun finish(list: List<InetAddress>, source: IpSource, host: String, startTime: Long): List<InetAddress> {
        val sortedList = addressSorter.sortAddresses(list, stats)
        listener?.logResolved(source, host, sortedList, SystemClock.elapsedRealtime() - startTime)
        return sortedList
    }

    inner class ErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            listener?.logError("HttpDns", "coroutine exception:${exception.message}", exception)
        }
    }

    @OptIn(InternalCoroutinesApi::class)
    private suspend fun joinPreviousOrRequest(hostname: String): IpRecord? {
        // Joins a lookup for this host that is already running instead of starting a second
        // request.
        pendingLookups[hostname]?.let {
            return it.await()
        }
        // starts on the first await
        val lookupJob: Deferred<IpRecord?> = scope.async(start = CoroutineStart.LAZY) {
            val cachedRecord = cache[hostname]
            if (cachedRecord != null && SystemClock.elapsedRealtime() - cachedRecord.timestamp < 5000) {
                return@async cachedRecord
            }
            // A negative lastUpdateTime means the pool has never been refreshed; otherwise it is
            // refreshed only when it has no ip to offer. With no ip at all the result is null.
            val serverIp: String? = if (serverPool.lastUpdateTime < 0) {
                serverPool.refresh()
                serverPool.randomIp()
            } else {
                serverPool.randomIp() ?: let {
                    serverPool.refresh()
                    serverPool.randomIp()
                }
            }
            if (serverIp != null) {
                val url = ("http://$serverIp/d?dn=$hostname&ttl=1")
                val txt = httpClient.resolveHost(url)
                if (txt != null && !txt.isBlank()) {
                    val split: List<String> = txt.split(",")
                    if (split.size == 2) {
                        val ipList: String = split[0]
                        val ttl: String = split[1]
                        if (!ipList.isBlank()) {
                            val addresses = ipList.split(";")
                                .filter {
                                    LazyInstance.ipv4Pattern.matcher(it).matches()
                                            || LazyInstance.ipv6Pattern.matcher(it).matches()
                                }
                            if (addresses.isNotEmpty()) {
                                val delayTime = (try {
                                    ttl.toLong()
                                } catch (e: Exception) {
                                    600L
                                }) * 1000
                                val record = IpRecord(
                                    addresses,
                                    timestamp = SystemClock.elapsedRealtime() + delayTime
                                )
                                cache[hostname] = record
                                return@async record
                            }
                        }
                    }
                }
            }
            return@async null
        }
        // Runs on any completion, including cancellation, and removes the entry only while it
        // still maps to this job, so a newer lookup stays registered.
        lookupJob.invokeOnCompletion(false, true) { _ ->
            pendingLookups.remove(hostname, lookupJob)
        }
        // If another caller registered first, this unstarted job is cancelled and the earlier one
        // is awaited.
        val previous = pendingLookups.putIfAbsent(hostname, lookupJob)
        return if (previous != null) {
            lookupJob.cancel()
            previous.await()
        } else {
            lookupJob.await()
        }
    }
}

/*
 * Keeps two untyped slots, source and extra, whose contents are set by the constructor and
 * recorded in kind. Each method casts the slots to the types that one kind stores, so calling a
 * method meant for another kind throws ClassCastException. Kind 1 pairs a reference list with a
 * queue that is drained into it. Kind 4 holds two hash maps picked by selectMap, and kind 6 holds
 * an HTTP client used by resolveHost. Marker-built kinds hold a counted state flow fed by
 * updateValue, and the default branch holds a per-thread value table guarded by extra.
 */
package app.state

import android.os.SystemClock
import app.collection.SmallMap
import app.concurrent.ThreadLocalEntries
import app.convert.Converter
import okhttp3.OkHttpClient
import okhttp3.Request
import app.httpdns.HttpDns
import app.internal.ConstructorMarker
import app.state.collection.ReferenceArrayList
import app.threadmap.ThreadEntryDefaults
import app.tracking.Tracker
import kotlinx.coroutines.flow.MutableStateFlow
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.util.Collections
import java.util.HashMap
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

open class CacheHolder {
    @JvmField
    val source: Any?
    @JvmField
    var extra: Any? = null
    /**
     * Only toString reads kind; every other method trusts the caller to pair it with the matching
     * constructor.
     */
    @JvmField
    var kind: Int = 0

    // Kind chosen by the argument: 1, 4, 5 or any other
    constructor(kind: Int) {
        this.kind = kind;
        if (kind == 1) {
            this.source = ReferenceArrayList<Reference<*>>(arrayOfNulls<Reference<*>>(16), 0);
            this.extra = ReferenceQueue<Any>()
        } else if (kind == 4) {
            this.source = HashMap<Any, Any>();
            this.extra = HashMap<Any, Any>()
        } else if (kind == 5) {
            this.source = AtomicReference<Any?>();
            this.extra = SmallMap<Any, Any>()
        } else {
            // The table starts from the shared empty entries, and extra is a fresh object used
            // only as the lock in putCurrentValue.
            this.source = AtomicReference(ThreadEntryDefaults.EMPTY);
            this.extra = Any()
        }
    }

    // Kind 6
    constructor(service: OkHttpClient, logger: HttpDns.HttpDnsLogger?) {
        this.kind = 6;
        this.source = service;
        this.extra = logger
    }

    // Kind 3
    constructor(impl: Tracker) {
        this.kind = 3;
        this.source = Collections.newSetFromMap<Any>(IdentityHashMap<Any, Boolean>());
        this.extra = impl
    }

    // Kind 11
    constructor(converter: Converter) {
        this.kind = 11;
        this.source = converter;
        this.extra = ConcurrentHashMap<Any, Any>()
    }

    // Kind 10
    constructor(key: String, values: Map<*, *>) {
        this.kind = 10;
        this.source = key;
        this.extra = values
    }

    constructor(value: Any?, kind: Int, marker: ConstructorMarker?) {
        this.kind = kind;
        if (kind != 9) {
            // The counter starts at Int.MIN_VALUE and updateValue raises it by one per call, so
            // the first update stores Int.MIN_VALUE + 1.
            val flow = MutableStateFlow(Pair(Int.MIN_VALUE, value))
            this.source = flow;
            this.extra = MappedEventFlow(flow)
        } else {
            // Kind 9 keeps the value as given and records the thread that built the holder.
            this.extra = value;
            this.source = Thread.currentThread()
        }
    }

    @Suppress("UNCHECKED_CAST")
    open fun drainReferenceQueue() {
        do {
            // poll does not block, so the loop ends once the queue is empty, after moving every
            // reference enqueued so far into the list in queue order.
            val ref = (extra as ReferenceQueue<*>).poll()
            if (ref != null) {
                (source as ReferenceArrayList<Reference<*>>).add(ref);
            }
        } while (ref != null);
    }


    constructor(value: Any?, kind: Int) : this(value, kind, null)

    @Suppress("UNCHECKED_CAST")
    open fun getCurrentValue(): Any? {
        // Reads the current snapshot without the lock; a null result means either that this thread
        // has no entry or that it stored null.
        val lookup = (source as AtomicReference<ThreadLocalEntries>).get()
        val selfId = Thread.currentThread().id
        val foundIndex = lookup.indexOf(selfId)

        if (foundIndex >= 0) {
            return lookup.values[foundIndex]
        }
        return null
    }


    @Suppress("UNCHECKED_CAST")
    open fun selectMap(sourceCase: Boolean): MutableMap<Any?, Any?> {
        // True selects extra and false selects source; for kind 4 both are HashMaps.
        return (if (sourceCase) extra else source) as MutableMap<Any?, Any?>
    }


    /**
     * Blocks the calling thread on a synchronous call and returns the trimmed body on a 2xx
     * status. It returns null for any other status, a missing body, or an exception while building
     * or executing the request, and logs each case with the elapsed milliseconds.
     */
    open fun resolveHost(url: String): String? {
        val start = SystemClock.elapsedRealtime();
        try {
            val request = Request.Builder()
                .url(url)
                .build();
            (extra as HttpDns.HttpDnsLogger?)?.logInfo("HttpDns", "request: $url");
            // Synchronous HTTP request using OkHttpClient
            val response = (source as OkHttpClient).newCall(request).execute()
            // use closes the response on both return paths.
            response.use { resp ->
                if (resp.isSuccessful) {
                    val result = resp.body?.string()?.trim();
                    (extra as HttpDns.HttpDnsLogger?)?.logInfo(
                        "HttpDns",
                        "http request success, cost: ${(SystemClock.elapsedRealtime() - start)}, result: $result, url: $url"
                    );
                    return result;
                } else {
                    (extra as HttpDns.HttpDnsLogger?)?.logInfo(
                        "HttpDns",
                        "http request failed, code: ${resp.code}, cost: ${(SystemClock.elapsedRealtime() - start)}, url: $url"
                    );
                    return null;
                }
            }
        } catch (e: Exception) {
            (extra as HttpDns.HttpDnsLogger?)?.logError(
                "HttpDns",
                "http request failed, cost: ${(SystemClock.elapsedRealtime() - start)}, url: $url",
                e
            );
            return null;
        }
    }

    @Suppress("UNCHECKED_CAST")
    open fun updateValue(newValue: Any) {
        val state = source as MutableStateFlow<Pair<Int, Any?>>;
        // Bumping the counter makes each Pair differ from the last, so storing an equal newValue
        // twice still changes the flow value instead of being dropped as equal.
        state.value = Pair(state.value.first + 1, newValue);
    }

    override fun toString(): String {
        // Only kind 7 prints source as a path; all other kinds fall back to the default object
        // text.
        if (kind == 7) {
            return "DataSourceFile(path='${source as String}')";
        } else {
            return super.toString()
        }
    }

    @Suppress("UNCHECKED_CAST")
    open fun putCurrentValue(value: Any?) {
        val currentThreadId = Thread.currentThread().id;
        // Writers synchronize on extra, so two threads adding their first entry at once cannot
        // both extend the same snapshot and lose one entry.
        synchronized(extra!!) {
            val lookup = (source as AtomicReference<ThreadLocalEntries>).get()
            val existingIndex = lookup.indexOf(currentThreadId)

            if (existingIndex < 0) {
                // A new thread's entry goes through withEntry and the result replaces the
                // reference; a known thread's slot is overwritten in place.
                val updated = lookup.withEntry(currentThreadId, value)
                (source as AtomicReference<ThreadLocalEntries>).set(updated)
            } else {
                lookup.values[existingIndex] = value
            }
        }
    }
}

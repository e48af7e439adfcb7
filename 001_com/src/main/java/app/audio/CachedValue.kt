/*
 * Holds a value stamped with its elapsed-realtime load time. Reads within maxAgeMs return it
 * directly, and later reads return it while launching a refresh on the application scope.
 */
package app.audio

import android.os.SystemClock
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.launch
import of.AppScope
import java.util.concurrent.TimeUnit

/**
 * 带 TTL 的异步缓存值。
 * 超过 TTL 后返回旧值，并在后台刷新。
 */
class CachedValue<T>(
    initialValue: T,
    private val maxAgeMs: Int,
    private val loader: () -> T,
) {
    @Volatile private var value: T = initialValue
    @Volatile private var loadedAtMs: Long = SystemClock.elapsedRealtime()

    fun get(): T {
        val now = SystemClock.elapsedRealtime()
        if (now - loadedAtMs < maxAgeMs) return value
        AppScope.appScope.launch {
            // Each expired get() launches its own refresh. A loader failure, the 2 second timeout
            // or a null result leaves both the old value and its timestamp unchanged.
            runCatching {
                withTimeout(TimeUnit.SECONDS.toMillis(2)) {
                    loader()?.let { v ->
                        value = v
                        loadedAtMs = SystemClock.elapsedRealtime()
                    }
                }
            }
        }
        return value
    }
}

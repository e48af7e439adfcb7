/*
 * Resumes a suspended request with a map from each key of the nested "size" bundle to its Long
 * value. A non-200 code, a null bundle or a missing nested bundle yields an empty map, never an
 * exception.
 */
package app.audio.connect

import android.os.Bundle
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class CacheSizeMapCallback(
    private val continuation: CancellableContinuation<Map<String, Long>>
) : (Int, Bundle?) -> Unit {

    override fun invoke(code: Int, bundle: Bundle?) {
        val map = mutableMapOf<String, Long>()
        if (code == 200 && bundle != null) {
            val innerBundle = bundle.getBundle("size")
            if (innerBundle != null) {
                val keySet = innerBundle.keySet()
                if (keySet != null) {
                    for (key in keySet) {
                        // Bundle.getLong returns 0 for a key whose value is not a Long.
                        map[key] = innerBundle.getLong(key)
                    }
                }
            }
            continuation.resume(map)
        } else {
            continuation.resume(map)
        }
    }
}

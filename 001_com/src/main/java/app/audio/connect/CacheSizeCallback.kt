/*
 * Resumes a suspended cache-size request with the Long under "size" on code 200, and with 0 on any
 * other code.
 */
package app.audio.connect

import android.os.Bundle
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class CacheSizeCallback(
    private val continuation: CancellableContinuation<Long>
) : (Int, Bundle?) -> Unit {

    override fun invoke(code: Int, bundle: Bundle?) {
        if (code == 200) {
            continuation.resume(bundle!!.getLong("size"))
        } else {
            continuation.resume(0L)
        }
    }
}

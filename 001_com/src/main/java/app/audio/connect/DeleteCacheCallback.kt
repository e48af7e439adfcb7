/*
 * Resumes a suspended delete request with true on code 200 and false on any other code; the bundle
 * is ignored.
 */
package app.audio.connect

import android.os.Bundle
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class DeleteCacheCallback(
    private val continuation: CancellableContinuation<Boolean>
) : (Int, Bundle?) -> Unit {

    override fun invoke(code: Int, bundle: Bundle?) {
        if (code == 200) {
            continuation.resume(true)
        } else {
            continuation.resume(false)
        }
    }
}

/*
 * Adapts a (code, Bundle) callback to a suspended coroutine: code 200 resumes it with true, any
 * other code resumes it with false, and the Bundle is ignored.
 */
package app.central

import android.os.Bundle
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Lambda

class BindResultCallback(
    private val continuation: CancellableContinuation<Boolean>
) : Lambda<Unit>(2), Function2<Int, Bundle?, Unit> {

    override fun invoke(resultCode: Int, data: Bundle?) {
        if (resultCode == 200) {
            continuation.resume(true)
        } else {
            continuation.resume(false)
        }
    }
}

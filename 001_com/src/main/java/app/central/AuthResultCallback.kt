/*
 * Turns an auth result code into a Boolean for a suspended caller.
 */
package app.central

import android.os.Bundle
import kotlinx.coroutines.CancellableContinuation

class AuthResultCallback(val continuation: CancellableContinuation<Boolean>) : Function2<Int, Bundle?, Unit> {
    override fun invoke(code: Int, bundle: Bundle?) {
        // Only 200 resumes with true; every other code resumes with false, never with an
        // exception.
        if (code == 200) {
            continuation.resumeWith(Result.success(true))
        } else {
            continuation.resumeWith(Result.success(false))
        }
    }
}

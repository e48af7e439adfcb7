/*
 * Adapts a string callback so it resumes a suspended coroutine with the value; a second call
 * throws, because a continuation resumes only once.
 */
package app.bonus

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class ResumeStringCallback(
    private val continuation: CancellableContinuation<String>
) : Function1<String, Unit> {

    override fun invoke(uid: String) {
        continuation.resume(uid)
    }
}

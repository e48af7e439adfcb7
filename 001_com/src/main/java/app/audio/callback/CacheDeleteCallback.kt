package app.audio.callback

import android.os.Bundle
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes the waiting caller once the audio service answers a cache delete command. Any reply,
 * 203 for deleted as well as 201 for failed, lets the caller go on.
 */
class CacheDeleteCallback(
    private val continuation: CancellableContinuation<Unit>
) : (Int, Bundle?) -> Unit {
    override fun invoke(code: Int, bundle: Bundle?) {
        if (continuation.isActive) continuation.resume(Unit)
    }
}

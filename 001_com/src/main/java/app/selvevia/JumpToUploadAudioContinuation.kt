/*
 * Resumes SchemeLauncherActivity.jumpToUploadAudio after a suspension. invokeSuspend stores the
 * incoming result, flags resumeLabel, and calls that function again with this continuation and
 * null for its other arguments. The file-level suppression is needed because ContinuationImpl is
 * internal to the Kotlin standard library.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.selvevia

import com.tencent.wehear.SchemeLauncherActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class JumpToUploadAudioContinuation(
    private val activity: SchemeLauncherActivity,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    /**
     * Holds the whole Result wrapper, not its unwrapped value or exception.
     */
    var result: Any? = null
    var savedState1: Any? = null
    var savedState2: Any? = null
    var savedState3: Any? = null
    var savedState4: Any? = null
    var resumeLabel: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sign bit tells the state machine it is being resumed rather than started
        resumeLabel = resumeLabel or Int.MIN_VALUE
        return SchemeLauncherActivity.jumpToUploadAudio(
            activity,
            null,
            null,
            null,
            this
        )
    }
}

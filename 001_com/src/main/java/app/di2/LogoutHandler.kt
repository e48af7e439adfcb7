/*
 * Logout step that sends the logout command to the audio service and suspends until that command
 * is finished.
 */
package app.di2

import app.central.AuthResultCallback
import app.central.FlagUpdater
import app.central.UiFlags
import com.tencent.wehear.audio.service.AudioServiceConnection
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.core.scope.Scope
import kotlin.coroutines.resume

class LogoutHandler(private val scope: Scope) : FlagUpdater {
    /**
     * The flags are not read, and the connection is looked up on each call. The coroutine stays
     * suspended until con is resumed through AuthResultCallback or the caller cancels, and the
     * Boolean result is discarded.
     */
    override suspend fun applyFlags(flags: UiFlags) {
        val audioServiceConnection = scope.get<AudioServiceConnection>()
        suspendCancellableCoroutine<Boolean> { con ->
            // resume right away when the audio service does not take the command
            if (!audioServiceConnection.sendCommandOrQueue(
                    "COMMEND_LOGOUT",
                    null,
                    4,
                    AuthResultCallback(con)
                )
            ) {
                con.resume(true)
            }
        }
    }
}

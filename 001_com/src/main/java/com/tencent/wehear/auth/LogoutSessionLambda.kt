/*
 * Logs the current session out under the session lock and leaves the state at 1 on every path
 * through the lock. With a live session scope it sets the state to 5. In the main process it also
 * stops the timer, runs each logout action and drops the stored session vid. It then resets the
 * audio timed-off state, clears the holders and closes the scope.
 */
package com.tencent.wehear.auth

import app.audio.playback.TimedSegment
import app.central.AliasHolder
import app.central.FlagUpdater
import app.central.UiFlags
import app.di.ServiceKeys
import com.tencent.wehear.audio.service.AudioServiceConnection
import kotlinx.coroutines.sync.withLock
import org.koin.core.context.GlobalContext

internal class LogoutSessionLambda(private val impl: AuthServiceImpl, private val clearLocal: Boolean) {
  public suspend operator fun invoke(): Unit {
    val state: Int = impl.state
    // Every path below ends in state 1, so a repeated call returns without taking the lock.
    if (state == 1) {
      return
    }
    impl.sessionLock.withLock {
      val sessionScope = impl.sessionHolder.value
      if (sessionScope != null) {
        impl.state = 5
        if (AliasHolder.processType.name == "main") {
          val timerId: Long = impl.timerId
          // -1 means no timer is running, and resetting it after the cancel stops a later logout
          // from cancelling the job again.
          if (timerId != -1L) {
            impl.timerJob.cancel(null)
            impl.timerId = -1L
          }
          val flag = UiFlags(clearLocal, false)
          val logoutScopeActions: List<FlagUpdater> = sessionScope.get(ServiceKeys.logoutActions)
          for (item in logoutScopeActions) {
            // errors from a single action are ignored
            runCatching { item.applyFlags(flag) }
          }
          impl.taskRunner.run()
          impl.storage.getStore("session_scope").remove("currentSessionVid")
        }
        val connection: AudioServiceConnection = sessionScope.get()
        connection.timedOffState.value = TimedSegment(0, -1L, 0L)
        GlobalContext.get().deleteProperty("currentSessionVid")
        impl.sessionHolder.value = null
        impl.pendingSession = null
        // The scope is closed only after its last lookup, the audio connection, and after the
        // holder is cleared.
        sessionScope.close()
        impl.state = 1
      } else {
        // With no session scope, only the pending session is dropped.
        impl.pendingSession = null
        impl.state = 1
      }
    }
  }
}

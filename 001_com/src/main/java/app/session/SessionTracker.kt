package app.session

import android.os.SystemClock

object SessionTracker {
    var sessionId: String? = null
    var session: SessionInfo? = null
    var reportCallback: ((sessionId: String, sessionTag: String, duration: Long) -> Unit)? = null
    var sessionStarted: Boolean = false

    @Synchronized
    fun startSession(sessionId: String) {
        this.sessionId = sessionId
        // elapsedRealtime is monotonic, so session durations are unaffected by wall-clock changes.
        // Each new session starts at count 1.
        session = SessionInfo(1, SystemClock.elapsedRealtime())
        sessionStarted = false
    }
}

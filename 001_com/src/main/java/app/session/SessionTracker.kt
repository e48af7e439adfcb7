/*
 * Times a playback session: startSession stamps the start, and each notify call passes a tag and
 * the elapsed milliseconds to reportCallback. Calls with any other session id are ignored, and the
 * four session methods lock on the object so the shared fields change together.
 */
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
        // Replaces any earlier session, so its later notifications no longer match and are
        // dropped; started at 1000 ms, a ready at 1350 ms reports 350.
        session = SessionInfo(1, SystemClock.elapsedRealtime())
        sessionStarted = false
    }

    @Synchronized
    fun notifyPreparing(sessionId: String) = report(sessionId, "preparing")

    @Synchronized
    fun notifyBuffering(sessionId: String) {
        // A stall after the session has started playing is counted in the session.
        if (sessionId == this.sessionId && sessionStarted) session?.let { it.count++ }
        report(sessionId, "buffering")
    }

    @Synchronized
    fun notifyReady(sessionId: String) {
        // Only the first ready of a session reports its start-up time.
        if (sessionId != this.sessionId || sessionStarted) return
        report(sessionId, "ready")
        sessionStarted = true
    }

    private fun report(sessionId: String, sessionTag: String) {
        val info = session ?: return
        if (sessionId != this.sessionId) return
        reportCallback?.invoke(sessionId, sessionTag, SystemClock.elapsedRealtime() - info.startTime)
    }
}

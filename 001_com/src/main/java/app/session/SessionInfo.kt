/*
 * Mutable per-session state that SessionTracker creates with count 1 and an elapsedRealtime start
 * time.
 */
package app.session

class SessionInfo(
    var count: Int,
    var startTime: Long
)

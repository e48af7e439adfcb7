/*
 * Room lifecycle events with numeric codes; isError defaults to false and is true only for failure
 * kinds like joinFailed.
 */
package app.voip.room

enum class RoomEventType(code: Int, val isError: Boolean = false) {
    enter(-1),
    join(0),
    joinFailed(1, isError = true),
    recordError(2, isError = true),
    destroyed(3),
    paused(5),
    resume(6),
    talkFailed(7, isError = true),
    illegal(8, isError = true),
    hostExit(9, isError = true),
    idle(10),
    callEnd(11, isError = true),
}

/*
 * Calls markExisting(true) before prepareExitRoom and resets it to false in finally, so the flag
 * clears even when the exit throws.
 */
package app.voip.room

suspend fun exitRoomCoroutine(scope: RoomScope, post: Boolean) {
    var coroutineRoomInfo = scope.coroutineRoomInfo
    coroutineRoomInfo.markExisting(true)
    try {
        RoomActions.prepareExitRoom(post)
    } finally {
        scope.coroutineRoomInfo.markExisting(false)
    }
}

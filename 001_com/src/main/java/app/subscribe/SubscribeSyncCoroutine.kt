/*
 * Runs AlbumService.subscribe for one album with the flag false and reports either the result
 * value or the error code and message to the callback.
 */
package app.subscribe

import app.album.AlbumService

suspend fun subscribeSync(albumId:String, callback: ((Boolean, String?) -> Unit)?) {
    val result = AlbumService.subscribe(listOf(albumId), false)
    if (result.success) {
        callback?.invoke(result.getOrThrow(), null)
    } else {
        callback?.invoke(false, "errorCode = ${result.errorCode}; errorMsg = ${result.errorMsg}")
    }
}

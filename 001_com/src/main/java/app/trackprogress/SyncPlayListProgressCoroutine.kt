/*
 * Checks the list's type, then syncs the progress of the whole play list.
 */
package app.trackprogress

import app.hear.jsontype.JsonType

suspend fun JsonType.syncPlayListProgressCoroutine(playListId: String) {
  TrackProgressService.checkPlayListType(this)
  TrackProgressService.syncPlayListProgress(this, playListId, "native")
}

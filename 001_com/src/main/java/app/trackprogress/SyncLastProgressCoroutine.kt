/*
 * Checks the list's type, then syncs its last progress and reports whether fresh data arrived.
 */
package app.trackprogress

import app.hear.jsontype.JsonType

suspend fun JsonType.syncLastProgressCoroutine(playListId: String): Boolean {
  TrackProgressService.checkPlayListType(this)
  // True only when the result did not come from cache.
  return !TrackProgressService.innerSyncPlayListLastProgress(this, playListId, "nativeLastProgress", false).fromCache
}

package bundles

import android.os.Bundle
import app.audio.connect.PlayListKey

/**
 * Puts the play list for the audio service into the play extras: its id, type, album and version,
 * then the extra values when given.
 */
fun putPlayListInfo(bundle: Bundle, key: PlayListKey, extra: Bundle? = null) {
    bundle.putString("playListId", key.playListId)
    bundle.putString("playListType", key.playListType)
    bundle.putString("albumId", key.albumId)
    bundle.putLong("playListVersion", key.timestamp)
    extra?.let { bundle.putAll(it) }
}

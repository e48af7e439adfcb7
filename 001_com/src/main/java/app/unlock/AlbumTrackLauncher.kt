/*
 * A function object that, when invoked, starts loadShareBitmap in AppScope for the given album,
 * title state, album id and owner flag, so the caller can hand it out as a plain callback.
 */
package app.unlock

import android.content.Context
import androidx.compose.runtime.MutableState
import of.AppScope
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlinx.coroutines.launch

internal class AlbumTrackLauncher(
    private val album: AlbumVO?,
    private val titleState: MutableState<String>,
    private val albumId: Long?,
    private val context: Context,
    private val isOwner: Boolean,
) : () -> Unit {
    override fun invoke() {
        // A null album makes invoke do nothing, and no coroutine is started.
        album?.let { v ->
            AppScope.launch {
                loadShareBitmap(
                    context,
                    titleState,
                    albumId,
                    v,
                    v,
                    isOwner
                )
            }
        }
    }
}

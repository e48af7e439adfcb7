/*
 * Opens a fixed external package with the album's scheme link, then sets the visible flag. The
 * wrScheme link must be non-null.
 */
package app.album2

import androidx.compose.runtime.MutableState
import launcher.launchApplication
import com.tencent.weread.ds.hear.track.album.AlbumRelatedInfo

internal class OpenAlbumInfoAction(
    private val info: AlbumRelatedInfo,
    private val visibleState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        val url = info.wrScheme!!
        launchApplication("com.tencent.weread", url)

        visibleState.value = true
    }
}

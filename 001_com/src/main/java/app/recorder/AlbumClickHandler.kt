/*
 * Click handler that makes the fragment's scheme handler match a playerList scheme URL carrying
 * the bound album's id, opening that album's player list.
 */
package app.recorder

import android.view.View
import app.scheme.SchemeUrls
import com.tencent.wehear.business.recorder.RemoteRecorderFragment
import com.tencent.weread.ds.hear.track.album.AlbumVO

class AlbumClickHandler(
    private val fragment: RemoteRecorderFragment,
    private val album: AlbumVO
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        fragment.schemeHandler.matches(SchemeUrls.create("playerList", false).put("albumId", album.info.albumId).build())
    }
}

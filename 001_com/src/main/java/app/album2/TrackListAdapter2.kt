/*
 * Single-item RecyclerView adapter that draws the album's related content with Compose. Callers
 * set the public state fields, and the adapter passes them to AlbumRelatedContent when a holder is
 * created or bound. These are plain fields, not Compose state, so a change shows only after
 * setContent runs again, for example on a rebind.
 */
package app.album2

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import app.album.track.TrackWithUsers
import app.central.SchemeMatcher
import app.track.AppendedUrl
import com.tencent.wehear.core.storage.entity.TrackListenInfo
import com.tencent.weread.ds.hear.track.album.AlbumRelatedInfo
import com.tencent.weread.ds.hear.track.album.AlbumVO
import org.koin.core.context.GlobalContext

internal class TrackListAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Lazily resolved from the global Koin context on first access.
     */
    private val schemeHandler by GlobalContext.get().inject<SchemeMatcher>()

    var version = 0
    var trackState: TrackWithUsers? = null
    var album: AlbumVO? = null
    var tracks: MutableList<AppendedUrl>? = null
    var listenInfo: TrackListenInfo? = null
    var loading = false
    var relatedInfo: AlbumRelatedInfo? = null

    var onRetry: (() -> Unit)? = null


    var onClick: (() -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TrackItemViewHolder).let {
            it.composeView.setContent {
                AlbumRelatedContent(
                    relatedInfo,
                    album,
                    trackState,
                    loading,
                    listenInfo,
                    onRetry ?: {}
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val composeView = ComposeView(context).apply {
            setContent {
                // 首次组合时再次设置内容
                setContent {
                    AlbumRelatedContent(
                        relatedInfo,
                        album,
                        trackState,
                        loading,
                        listenInfo,
                        onRetry ?: {}
                    )
                }
            }
        }
        return TrackItemViewHolder(composeView)
    }

    override fun getItemCount(): Int {
        // There is always exactly one item, so the position passed to onBindViewHolder is not
        // used.
        return 1
    }
}

/*
 * Handles a tap on the album's offline icon by branching on the current offline status. With no
 * status, it opens the page panel through the activity's PanelViewModel and reports the click on
 * the IO dispatcher. While Queued, it stops the album's offline work through AudioStopCoroutine
 * and reports the click the same way. The playlist id always comes from the view's states through
 * getPlayListId, which AudioStopCoroutine also uses.
 */
package album.download

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import app.central.AppLoggers
import app.hear.jsontype.AlbumJsonType
import app.pagepanel.PagePanelArg
import app.pagepanel.PanelViewModel
import app.pagepanel.UiState
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.ui.director.view.LightView
import kotlinx.coroutines.Dispatchers
import lifecycle.ActivityTracker
import kotlin.coroutines.EmptyCoroutineContext

class AlbumClickHandler(
    private val statusState: LightView.MutableState<OfflineStatus?>,
    private val offlineManager: Lazy<AudioOfflineManager>,
) : (LightView) -> Unit {
    override fun invoke(view: LightView) {
        val states = view.states
        AppLoggers.logger().info("AlbumDownloadIconView", "AlbumDownloadIconView: Click ${getPlayListId(states)}")
        // Any other status, Finished included, does nothing beyond the log line above.
        when (statusState.getState()) {
            null -> {
                // Opens the download panel in the current activity, if it is a ComponentActivity.
                val activity = ActivityTracker.get().topActivity as? ComponentActivity ?: return
                // ViewModelProvider keyed on the activity returns the activity-scoped
                // PanelViewModel, so setState here reaches whatever observes that shared instance.
                val viewModel =
                    ViewModelProvider(activity)[PanelViewModel::class.java]
                viewModel.setState(
                    UiState(
                        state = 5,
                        arg = PagePanelArg(
                            playListId = getPlayListId(states),
                            playListType = AlbumJsonType.typeName,
                            cancelInvalid = true,
                            closeIfDownload = false,
                        ),
                    )
                )
                view.launch(Dispatchers.IO) {
                    clickReport(getPlayListId(states))
                }
            }
            OfflineStatus.Queued -> {
                // EmptyCoroutineContext adds no dispatcher of its own. The stop and the click
                // report run as two separate coroutines, with no order between them.
                view.launch(EmptyCoroutineContext) {
                    AudioStopCoroutine(offlineManager, states).run()
                }
                view.launch(Dispatchers.IO) {
                    clickReport(getPlayListId(states))
                }
            }
            else -> Unit
        }
    }

    companion object {
        fun getPlayListId(states: LightView.States): String {
            // The value is read through the delegate on states. The cast throws if that value is
            // null or not a String, so every caller needs the entry set.
            val playListId: Any? by states
            return playListId as String
        }
    }
}

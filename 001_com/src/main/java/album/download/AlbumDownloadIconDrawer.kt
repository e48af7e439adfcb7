/*
 * Draws an album download icon into a light-view draw context, picking one of three lazily loaded
 * drawables by the current offline status and dimming it while the view is pressed. The stroke
 * style and a 2 dp stroke width are set first, ahead of both the icon and the progress drawing.
 * Only the queued state passes the live progress value on; finished and any other status, null
 * included, pass 100.
 */
package album.download

import android.graphics.Paint
import android.graphics.drawable.Drawable
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.ui.director.view.LightView
import com.tencent.wehear.ui.director.view.LightView.Companion.dpToPx
import kotlin.jvm.internal.Lambda

class AlbumDownloadIconDrawer(val statusState: LightView.MutableState<OfflineStatus?>, val queuedIcon: Lazy<Drawable>, val progressState: LightView.MutableState<Int>, val finishedIcon: Lazy<Drawable>, val idleIcon: Lazy<Drawable>) : Lambda<Unit>(1), Function1<LightView.DrawContext, Unit> {
    override fun invoke(it: LightView.DrawContext) {
        it.setStyle(Paint.Style.STROKE)
        it.setStrokeWidth(it.dpToPx(2))
        val pressState: Boolean by it.view.states
        // A pressed view draws at half opacity, 128 out of 255.
        val alpha: Int = if (pressState) 128 else 255
        val status: OfflineStatus? by statusState
        val progress: Int by progressState
        when (status) {
            OfflineStatus.Queued -> {
                it.drawDrawable(queuedIcon.value, alpha = alpha)
                drawDownloadProgress(it, progress)
            }
            OfflineStatus.Finished -> {
                it.drawDrawable(finishedIcon.value, alpha = alpha)
                drawDownloadProgress(it, 100)
            }
            else -> {
                it.drawDrawable(idleIcon.value, alpha = alpha)
                drawDownloadProgress(it, 100)
            }
        }
    }
}

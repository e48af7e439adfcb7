/*
 * Bundles every argument of a glideCoverFrame call into one object, so the call can be stored and
 * later replayed in composition just by invoking the instance.
 */
package ui.slider

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import com.bumptech.glide.RequestBuilder

// Re-invokes glideCoverFrame with the captured arguments.
class GlideImageCoverBinder(
    private val model: Any?,
    private val modifier: Modifier,
    private val requestBuilder: RequestBuilder<Bitmap>?,
    private val alignment: Alignment,
    private val contentScale: ContentScale,
    private val description: String,
    private val alpha: Float,
    private val colorFilter: ColorFilter?,
    private val loadingContent: @Composable ((value: ImageLoadState.Loading) -> Unit),
    private val successContent: @Composable ((value: ImageLoadState.Success) -> Unit),
    private val errorContent: @Composable ((value: ImageLoadState.Failure) -> Unit),
) {

    /**
     * Being composable, invoke may only run during composition, like the glideCoverFrame call it
     * forwards to.
     */
    @Composable
    operator fun invoke() {
        // Arguments are passed by position in constructor order, so any field that is added or
        // reordered must be changed here in the same way.
        glideCoverFrame(
            model,
            modifier,
            requestBuilder,
            alignment,
            contentScale,
            description,
            alpha,
            colorFilter,
            loadingContent,
            successContent,
            errorContent
        )
    }
}

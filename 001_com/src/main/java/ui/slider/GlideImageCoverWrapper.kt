/*
 * Holds all inputs of a glideCoverWithDefaults call, including both placeholders and the
 * shouldShow lambda, and replays the call when the instance is invoked in composition.
 */
package ui.slider

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import com.bumptech.glide.RequestBuilder

// Re-invokes glideCoverWithDefaults with the captured arguments.
class GlideImageCoverWrapper(
    private val model: Any,
    private val modifier: Modifier,
    private val requestBuilder: RequestBuilder<Bitmap>,
    private val alignment: Alignment,
    private val contentScale: ContentScale,
    private val description: String,
    private val alpha: Float,
    private val colorFilter: ColorFilter?,
    private val placeholder: Any?,
    private val errorPlaceholder: Any?,
    private val shouldShow: () -> Boolean,
) {

    @Composable
    operator fun invoke() {
        // shouldShow is passed through without being called, so its result is read only where
        // glideCoverWithDefaults uses it.
        glideCoverWithDefaults(
            model,
            modifier,
            requestBuilder,
            alignment,
            contentScale,
            description,
            alpha,
            colorFilter,
            placeholder,
            errorPlaceholder,
            shouldShow
        )
    }
}

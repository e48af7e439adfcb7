/*
 * Turns a landscapist image load state into the app's own ImageLoadState and routes it to the
 * matching optional content slot. The incoming state is mapped first and only then dispatched.
 * When no success slot is given, a successful load is drawn directly as a bitmap with the stored
 * layout settings.
 */
package ui.slider

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.core.graphics.drawable.toBitmap
import com.skydoves.landscapist.ImageLoadState as ImageState
import ui.imageload.ImageLoadState
import app.util2.CommonUtils

/**
 * Each content slot is optional, and a missing slot means nothing is drawn for that state.
 */
class GlideImageCoverContent(
    private val loadingContent: (@Composable (value: ImageLoadState.Loading) -> Unit)?,
    private val errorContent: (@Composable (value: ImageLoadState.Failure) -> Unit)?,
    private val successContent: (@Composable (value: ImageLoadState.Success) -> Unit)?,
    private val modifier: Modifier,
    private val alignment: Alignment,
    private val contentScale: ContentScale,
    private val description: String?,
    private val alpha: Float,
    private val colorFilter: ColorFilter?
) {

    @Composable
    operator fun invoke(imageState: ImageState) {
        // The data is cast with as?, so a result that is not a Drawable becomes a null drawable
        // rather than throwing, and Loading keeps its progress value.
        val state = when (imageState) {
            is ImageState.None -> ImageLoadState.Idle
            is ImageState.Loading -> ImageLoadState.Loading(imageState.progress)
            is ImageState.Success -> ImageLoadState.Success(imageState.data as? Drawable)
            is ImageState.Failure -> ImageLoadState.Failure(imageState.data as? Drawable)
        }

        // Idle draws nothing, and Loading or Failure draws nothing when its slot is null.
        when (state) {
            is ImageLoadState.Idle -> {
                // left empty
            }

            is ImageLoadState.Loading -> {
                loadingContent?.invoke(state)
            }

            is ImageLoadState.Failure -> {
                errorContent?.invoke(state)
            }

            is ImageLoadState.Success -> {
                if (successContent == null) {
                    // With a null drawable, for example from non-Drawable data, nothing is drawn.
                    state.drawable?.let {
                        // The drawable is converted to a bitmap on every composition of this
                        // branch, and a null description becomes an empty string.
                        CommonUtils.BitmapImage(
                            it.toBitmap().asImageBitmap(),
                            modifier,
                            alignment = alignment,
                            contentScale = contentScale,
                            contentDescription = description.orEmpty(),
                            alpha = alpha,
                            colorFilter = colorFilter
                        )
                    }
                } else {
                    // The smart cast to non-null works because successContent is a private val.
                    successContent.invoke(state)
                }
            }
        }
    }
}

/*
 * Closed set of image-load states: idle, loading with progress, or success or failure, each with
 * an optional drawable.
 */
package ui.imageload

import android.graphics.drawable.Drawable

sealed class ImageLoadState {
    object Idle: ImageLoadState()
    data class Loading(val progress: Float): ImageLoadState()
    data class Success(val drawable: Drawable?): ImageLoadState()
    data class Failure(val errorDrawable: Drawable?): ImageLoadState()
}

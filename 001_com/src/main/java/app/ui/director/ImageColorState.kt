package app.ui.director

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat

/** Tints an image with normal, or with dimmed while the director is selected (dark). */
class ImageColorState(val imageView: ImageView, val normal: Int, val dimmed: Int) : DarkModeListener {
    init {
        apply(false)
    }

    override fun apply(darkMode: Boolean) {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(if (darkMode) dimmed else normal))
    }
}

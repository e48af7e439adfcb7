package app.ui.director

import android.widget.ImageView

/** Shows normalRes on the image, or darkRes while the director is selected (dark). */
class ThemeDrawableIcon(val imageView: ImageView, val normalRes: Int, val darkRes: Int) : DarkModeListener {
    override fun apply(darkMode: Boolean) {
        imageView.setImageResource(if (darkMode) darkRes else normalRes)
    }
}

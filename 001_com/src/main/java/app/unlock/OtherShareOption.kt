/*
 * Menu item that passes an escaped label and its own class to TrackMenuItem, then sets a drawable
 * icon.
 */
package app.unlock

import android.content.Context
import androidx.core.content.ContextCompat
import com.tencent.wehear.R

class OtherShareOption(context: Context) : TrackMenuItem(
    "\u5206\u4eab\u5230\u5176\u5b83",
    OtherShareOption::class.java
) {
    init {
        image(ContextCompat.getDrawable(context, R.drawable.icon_more_more))
        // Tints the icon through the skin color-00 attribute so the tint follows the active skin.
        skinImageTintColorAttr(R.attr.wh_skin_support_color_00)
    }
}

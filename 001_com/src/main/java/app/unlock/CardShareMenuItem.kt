/*
 * A track menu entry with a picture icon, tagged with its own class object so the click callback
 * can tell it apart.
 */
package app.unlock

import android.content.Context
import androidx.core.content.ContextCompat
import com.tencent.wehear.R

class CardShareMenuItem : TrackMenuItem {
    constructor(context: Context) : super("卡片分享", CardShareMenuItem::class.java) {
        image(ContextCompat.getDrawable(context, R.drawable.icon_more_pic))
    }
}

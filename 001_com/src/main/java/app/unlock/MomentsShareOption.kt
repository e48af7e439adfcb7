/*
 * Menu item that passes an escaped label and its own class to TrackMenuItem and sets its drawable
 * icon in init.
 */
package app.unlock

import android.content.Context
import androidx.core.content.ContextCompat
import com.tencent.wehear.R

class MomentsShareOption(context: Context) : TrackMenuItem(
    "\u5206\u4eab\u5230\u670b\u53cb\u5708",
    MomentsShareOption::class.java
) {
    init {
        image(ContextCompat.getDrawable(context, R.drawable.icon_more_wechat_moments))
    }
}

/*
 * Menu item that passes an escaped label and its own class to TrackMenuItem and sets its drawable
 * icon in init.
 */
package app.unlock

import android.content.Context
import androidx.core.content.ContextCompat
import com.tencent.wehear.R

class WeiboShareOption(context: Context) : TrackMenuItem(
    "\u5206\u4eab\u5230\u5fae\u535a",
    WeiboShareOption::class.java
) {
    init {
        image(ContextCompat.getDrawable(context, R.drawable.icon_more_weibo))
    }
}

/*
 * Menu item that passes an escaped label and its own class to TrackMenuItem and sets its drawable
 * icon in init.
 */
package app.unlock

import android.content.Context
import androidx.core.content.ContextCompat
import com.tencent.wehear.R

class PrivateMessageShareOption(context: Context) : TrackMenuItem(
    "\u79c1\u4fe1\u7ed9\u670b\u53cb",
    PrivateMessageShareOption::class.java
) {
    init {
        image(ContextCompat.getDrawable(context, R.drawable.icon_more_letter))
    }
}

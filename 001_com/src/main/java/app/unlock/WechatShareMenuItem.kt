/*
 * A track menu entry with a WeChat icon, tagged with its own class object so the click callback
 * can identify it.
 */
package app.unlock

import android.content.Context
import androidx.core.content.ContextCompat
import com.tencent.wehear.R

class WechatShareMenuItem : TrackMenuItem {
    constructor(context: Context) : super("分享给朋友", WechatShareMenuItem::class.java) {
        image(ContextCompat.getDrawable(context, R.drawable.icon_more_wechat))
    }
}

/*
 * Click handler that opens the follow-official-account page through the browse scheme. It passes
 * the localized setting label as the page title.
 */
package app.setting

import android.view.View
import com.tencent.wehear.R
import com.tencent.wehear.business.setting.SettingFragment
import app.scheme.SchemeUrls

class FollowWechatClickAction(private val fragment: SettingFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        val builder = SchemeUrls.create("browse", true)
        builder.put("url", "https://portal.example/page/app/follow_mp")
        builder.put("title", fragment.getString(R.string.setting_follow_wechat))
        fragment.schemeHandler.matches(builder.build())
    }
}

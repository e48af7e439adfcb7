/*
 * Click handler for the About entry. It updates the last update-notice time, consumes both
 * second-level agreement red points, then routes to the settingAbout scheme.
 */
package app.setting

import android.view.View
import com.tencent.wehear.business.setting.SettingFragment
import com.tencent.wehear.module.version.AppUpdateManager
import app.scheme.SchemeUrls

class SettingAboutClickAction(private val fragment: SettingFragment) : (View) -> Unit {
    override fun invoke(v: View) {
        AppUpdateManager.updateLastNoticeTime()
        // These are the _2 points; the About page's link handlers clear the _3 variants.
        fragment.redPointService.apply {
            consumePoint("podcast_privacy_agreement_2")
            consumePoint("podcast_use_agreement_2")
        }
        fragment.schemeHandler.matches(SchemeUrls.create("settingAbout", false).build())
    }
}

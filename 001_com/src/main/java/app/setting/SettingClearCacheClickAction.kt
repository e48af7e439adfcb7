/*
 * Click handler that routes to the settingClearCache scheme with the second create argument false
 * and no extra parameters.
 */
package app.setting

import android.view.View
import com.tencent.wehear.business.setting.SettingFragment
import app.scheme.SchemeUrls

class SettingClearCacheClickAction(private val fragment: SettingFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.schemeHandler.matches(SchemeUrls.create("settingClearCache", false).build())
    }
}

/*
 * Click handler that routes to the settingDarkMode scheme with the second create argument false
 * and no parameters.
 */
package app.setting

import android.view.View
import com.tencent.wehear.business.setting.SettingFragment
import app.scheme.SchemeUrls

class SettingDarkModeClickAction(private val fragment: SettingFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.schemeHandler.matches(SchemeUrls.create("settingDarkMode", false).build())
    }
}

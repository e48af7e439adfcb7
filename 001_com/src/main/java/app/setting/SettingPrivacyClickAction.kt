/*
 * Click handler that routes to the settingPrivacy scheme with the second create argument false and
 * no parameters.
 */
package app.setting

import android.view.View
import com.tencent.wehear.business.setting.SettingFragment
import app.scheme.SchemeUrls

class SettingPrivacyClickAction(private val fragment: SettingFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.schemeHandler.matches(SchemeUrls.create("settingPrivacy", false).build())
    }
}

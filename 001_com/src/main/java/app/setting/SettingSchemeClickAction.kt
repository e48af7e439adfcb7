/*
 * Click handler that hands the shared help link from SchemeUrls to the fragment's scheme handler.
 */
package app.setting

import android.view.View
import com.tencent.wehear.business.setting.SettingFragment
import app.scheme.SchemeUrls

class SettingSchemeClickAction(private val fragment: SettingFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.schemeHandler.matches(SchemeUrls.helpLink)
    }
}

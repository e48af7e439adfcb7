/*
 * Callback that asks the fragment's scheme handler to handle the teens mode password settings
 * scheme URL.
 */
package app.setting

import app.scheme.SchemeUrls
import com.tencent.wehear.business.setting.TeensModeSettingFragment

class TeensModePasswordAction(
    private val fragment: TeensModeSettingFragment,
    enabled: Boolean) : () -> Unit {

    override fun invoke() {
        fragment.schemeHandler.matches(
            SchemeUrls.create("settingTeensModePassword", true).build()
        )
    }

}

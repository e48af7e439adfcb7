/*
 * Callback that renders the fragment's teens mode section, passing the stored changed flags with
 * the lowest bit set; the flags argument is not used.
 */
package app.setting

import androidx.compose.runtime.Composer
import com.tencent.wehear.business.setting.TeensModeSettingFragment

class TeensModeContentAction(
    private val fragment: TeensModeSettingFragment,
    private val enabled: Boolean,
    private val changed: Int) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, flags: Int) {
        TeensModeSettingFragment.renderTeensModeSection(
            fragment, enabled, composer, changed or 1)
    }

}

/*
 * Composable lambda that renders the fragment's PasswordSettingContent with the given enabled
 * flag, calling it with the fragment as receiver.
 */
package app.setting

import androidx.compose.runtime.Composable
import com.tencent.wehear.business.setting.TeensModePasswordSettingFragment

class PasswordSettingContentRenderer(
    private val fragment: TeensModePasswordSettingFragment,
    private val enabled: Boolean,
    private val changedFlags: Int
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        with(fragment) {
            PasswordSettingContent(enabled)
        }
    }
}

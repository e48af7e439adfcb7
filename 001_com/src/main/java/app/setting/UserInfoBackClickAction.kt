/*
 * Back button handler that pops the edit-info fragment off the back stack without saving.
 */
package app.setting

import android.view.View
import com.tencent.wehear.business.setting.UserInfoEditFragment

class UserInfoBackClickAction(private val fragment: UserInfoEditFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.popBackStack()
    }
}

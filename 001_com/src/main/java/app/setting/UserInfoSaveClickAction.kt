/*
 * Save handler for the profile edit page. It compares the typed name, the typed signature and any
 * pending images with the logged-in user. It launches the save coroutine only when something
 * changed, and it always leaves the page.
 */
package app.setting

import android.view.View
import com.tencent.weread.ds.hear.user.UserTO
import com.tencent.wehear.business.setting.UserInfoEditFragment
import com.tencent.wehear.business.setting.signature
import app.requireLoginSession
import kotlinx.coroutines.launch
import app.util2.CommonUtils

class UserInfoSaveClickAction(private val fragment: UserInfoEditFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        val user = CommonUtils.loginStateLiveData.value as UserTO?
        if (user != null) {
            // A null field falls back to the current name, or to an empty signature for the
            // signature field.
            val name = fragment.binding.name.text?.toString()?.trim() ?: user.name
            val signature = fragment.binding.signature.text?.toString()?.trim() ?: ""
            // Only save when the texts or the pending images changed
            if (user.name != name || user.signature != signature ||
                fragment.pendingAvatarUri != null || fragment.pendingBackgroundUri != null
            ) {
                requireLoginSession().launch {
                    fragment.userInfoSaveCoroutine(user, name, signature)
                }
            }
        }
        // Pops at once, with no user as well, and without waiting for the launched save to finish.
        fragment.popBackStack()
    }
}

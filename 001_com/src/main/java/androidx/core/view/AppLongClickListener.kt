package androidx.core.view

import android.view.View
import com.tencent.wehear.business.setting.AboutFragment

/**
 * The app's long-click listener that the screens create as AppLongClickListener(target, kind); kind picks what a
 * long click does. Kind 1: the About screen's logo toggles the detailed version text (with the
 * build number and source revision).
 */
class AppLongClickListener(private val target: Any, private val kind: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        return when (kind) {
            1 -> {
                val fragment = target as AboutFragment
                fragment.versionDetailShown = !fragment.versionDetailShown
                fragment.setVersionText(fragment.versionDetailShown)
                true
            }
            else -> false
        }
    }
}

package app.setting

import android.view.View
import com.tencent.wehear.arch.WehearFragment

/** The top bar's back button: leaves the screen the way the system back key does. */
class TopBarBackClickAction(private val fragment: WehearFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.onBackPressed()
    }
}

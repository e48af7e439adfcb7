package app.setting

import android.app.Activity.RESULT_CANCELED
import android.view.View
import com.tencent.wehear.business.setting.ClipImageActivity

/** Cancel on the clip screen: closes it with no picture for the caller. */
class ClipImageCloseListener(private val activity: ClipImageActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.setResult(RESULT_CANCELED)
        activity.finish()
    }
}

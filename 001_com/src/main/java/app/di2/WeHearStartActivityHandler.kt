/*
 * Scheme intent factory with the same routing as WeHearFragmentStarter. A lone non-home intent
 * from a WeHearFragmentActivity starts with that activity's options bundle when
 * makeActivityOptions returns one, and anything else falls to QMUIDefaultSchemeIntentFactory. The
 * pending transition is then always overridden from the last SchemeInfo.
 */
package app.di2

import android.app.Activity
import android.content.Intent
import com.qmuiteam.qmui.arch.scheme.QMUIDefaultSchemeIntentFactory
import com.qmuiteam.qmui.arch.scheme.SchemeInfo
import com.tencent.wehear.HomeActivity
import com.tencent.wehear.arch.WeHearFragmentActivity

// WeHearStartActivityHandler实现的是startActivities（多个Intent）路由逻辑
class WeHearStartActivityHandler : QMUIDefaultSchemeIntentFactory() {

    override fun startActivities(
        activity: Activity,
        intents: List<Intent>,
        options: List<SchemeInfo>
    ) {
        if (intents.size == 1 && activity is WeHearFragmentActivity) {
            if (intents[0].getComponent()?.className == HomeActivity::class.java.name) {
                super.startActivities(activity, intents, options)
            } else if ((WeHearFragmentActivity::class.java.cast(activity)) .makeActivityOptions(options[0]) != null) {
                activity.startActivity(intents[0], activity.makeActivityOptions(options[0])!!.toBundle())
            } else {
                super.startActivities(activity, intents, options)
            }
        } else {
            super.startActivities(activity, intents, options)
        }
        DeepLinkUtils.applyTransition(activity, options.lastOrNull())

    }


}

package app.ui.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUIObservableScrollView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import androidx.core.view.ViewCompat
import com.tencent.wehear.R

/** The views of layout_about, looked up once by AboutFragment. */
class AboutBinding(
    @JvmField val root: FrameLayout,
    @JvmField val topbar: QMUITopBarLayout,
    @JvmField val scrollLayout: QMUIObservableScrollView,
    @JvmField val appLogo: ImageView,
    @JvmField val appVersion: TextView,
    @JvmField val appTips: TextView,
    @JvmField val appUpdateBtn: Button,
    @JvmField val appUpdateContainer: LinearLayout,
    @JvmField val appUpdateContent: TextView,
    @JvmField val userAgreement: QMUISpanTouchFixTextView,
    @JvmField val userAgreementUpdate: TextView,
    @JvmField val privacyAgreement: QMUISpanTouchFixTextView,
    @JvmField val privacyUpdate: TextView,
    @JvmField val businessCooperation: QMUISpanTouchFixTextView,
    @JvmField val copyRightYear: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AboutBinding {
            val root = inflater.inflate(R.layout.layout_about, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            return AboutBinding(
                root,
                ViewCompat.requireViewById<QMUITopBarLayout>(root, R.id.about_topbar),
                ViewCompat.requireViewById<QMUIObservableScrollView>(root, R.id.about_scroll_layout),
                ViewCompat.requireViewById<ImageView>(root, R.id.about_app_logo),
                ViewCompat.requireViewById<TextView>(root, R.id.about_app_version),
                ViewCompat.requireViewById<TextView>(root, R.id.about_app_tips),
                ViewCompat.requireViewById<Button>(root, R.id.about_app_update_btn),
                ViewCompat.requireViewById<LinearLayout>(root, R.id.about_app_update_container),
                ViewCompat.requireViewById<TextView>(root, R.id.about_app_update_content),
                ViewCompat.requireViewById<QMUISpanTouchFixTextView>(root, R.id.about_user_agreement),
                ViewCompat.requireViewById<TextView>(root, R.id.about_user_agreement_update),
                ViewCompat.requireViewById<QMUISpanTouchFixTextView>(root, R.id.about_privacy_agreement),
                ViewCompat.requireViewById<TextView>(root, R.id.about_privacy_update),
                ViewCompat.requireViewById<QMUISpanTouchFixTextView>(root, R.id.about_business_cooperation),
                ViewCompat.requireViewById<TextView>(root, R.id.about_copy_right_year),
            )
        }
    }
}

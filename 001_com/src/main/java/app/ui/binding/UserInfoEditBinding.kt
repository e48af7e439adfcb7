package app.ui.binding

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import androidx.core.view.ViewCompat
import com.tencent.wehear.R

/** The views of layout_user_info_edit, looked up once by UserInfoEditFragment. */
class UserInfoEditBinding(
    @JvmField val root: LinearLayout,
    @JvmField val topbar: QMUITopBarLayout,
    @JvmField val avatar: QMUIRadiusImageView2,
    @JvmField val name: EditText,
    @JvmField val signature: EditText,
    @JvmField val backgroundCoverWrap: FrameLayout,
    @JvmField val backgroundCover: QMUIRadiusImageView2,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): UserInfoEditBinding {
            val root = inflater.inflate(R.layout.layout_user_info_edit, null, false) as LinearLayout
            return UserInfoEditBinding(
                root,
                ViewCompat.requireViewById<QMUITopBarLayout>(root, R.id.user_info_edit_topbar),
                ViewCompat.requireViewById<QMUIRadiusImageView2>(root, R.id.user_info_edit_avatar),
                ViewCompat.requireViewById<EditText>(root, R.id.user_info_edit_name),
                ViewCompat.requireViewById<EditText>(root, R.id.user_info_edit_signature),
                ViewCompat.requireViewById<FrameLayout>(root, R.id.user_info_edit_background_cover_wrap),
                ViewCompat.requireViewById<QMUIRadiusImageView2>(root, R.id.user_info_edit_background_cover),
            )
        }
    }
}

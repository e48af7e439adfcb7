package app.ui.binding

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.QMUILoadingView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView

/** The views of layout_login, looked up once by LoginFragment. */
class LoginBinding(
    @JvmField val root: QMUIConstraintLayout,
    @JvmField val appLogo: AppCompatImageView,
    @JvmField val feedback: QMUIAlphaTextView,
    @JvmField val guestLogin: QMUIAlphaTextView,
    @JvmField val loadingView: QMUILoadingView,
    @JvmField val loginAgreeCheckbox: AppCompatCheckBox,
    @JvmField val loginAgreeCheckboxGroup: LinearLayout,
    @JvmField val loginAgreePopup: AppCompatTextView,
    @JvmField val loginContainer: LinearLayout,
    @JvmField val loginOr: AppCompatTextView,
    @JvmField val loginProtocol: QMUISpanTouchFixTextView,
    @JvmField val qrcodeLogin: QMUIAlphaTextView,
    @JvmField val wechatLogin: QMUIRoundButton,
)

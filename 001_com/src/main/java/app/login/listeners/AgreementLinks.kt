package app.login.listeners

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.scheme.SchemeUrls
import com.tencent.wehear.business.login.LoginFragment

private const val USER_AGREEMENT_URL = "https://legal.example/page/app/user_agreement"
private const val PRIVACY_POLICY_URL = "https://legal.example/page/app/privacy_policy"

/** A tappable part of the agreement line, drawn in the line's link colour. */
abstract class AgreementSpan(private val textView: TextView) : ClickableSpan() {
    var isUnderline = false

    override fun updateDrawState(ds: TextPaint) {
        ds.color = textView.linkTextColors.defaultColor
        ds.isUnderlineText = isUnderline
    }
}

/** Opens the user agreement in the browser page. */
class ProtocolSpan(textView: TextView, private val fragment: LoginFragment) : AgreementSpan(textView) {
    override fun onClick(widget: View) {
        fragment.schemeHandler.matches(SchemeUrls.create("browse", true).put("url", USER_AGREEMENT_URL).build())
    }
}

/** Opens the privacy policy in the browser page. */
class PrivacySpan(textView: TextView, private val fragment: LoginFragment) : AgreementSpan(textView) {
    override fun onClick(widget: View) {
        fragment.schemeHandler.matches(SchemeUrls.create("browse", true).put("url", PRIVACY_POLICY_URL).build())
    }
}

/** A tap on the agreement line outside its links ticks or unticks the box. */
class PrivacyClickListener(private val fragment: LoginFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.binding.loginAgreeCheckbox.toggle()
    }
}

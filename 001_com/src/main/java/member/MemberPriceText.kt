package member

import android.text.SpannableStringBuilder
import app.unlock.buildMemberPriceText
import com.tencent.wehear.core.central.MemberInfo

/** The member button label for this info with the default wording. */
fun MemberInfo?.buildMemberPriceTextIgnoringIndex(): SpannableStringBuilder = buildMemberPriceText(this)

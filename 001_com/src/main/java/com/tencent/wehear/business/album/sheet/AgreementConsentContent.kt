/*
 * Builds a centered consent sentence with two underlined, link-colored phrases and renders it as
 * clickable text. Each link phrase is wrapped in a string annotation whose tag is the phrase
 * itself. The same phrases, the built text and the two callbacks go to AgreementLinkClickHandler,
 * which serves as the tap handler.
 */
package com.tencent.wehear.business.album.sheet

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.colorResource
import theme.LocalThemeColors
import ui.slider.linkColor
import ui.slider.textColor
import kotlin.collections.listOf

@Composable
fun AgreementConsentContent(
    userAgreementCallback: () -> Unit,
    privacyPolicyCallback: () -> Unit,
) {
    val density = LocalDensity.current
    // Float.toSp inside Density treats 15 as pixels, not sp, so the size shrinks as density grows:
    // at density 3 and font scale 1, 15px becomes 5sp. The link spans repeat the same conversion.
    val messageTextSize = density.run { 15F.toSp() }
    val messageTextColor = colorResource(LocalThemeColors.current.textColor)
    val message = buildAnnotatedString {
        val promptTexts = listOf("请阅读并同意 ", " 和 ")
        withStyle(style = SpanStyle(
                color = messageTextColor,
                fontSize = messageTextSize,
                fontWeight = FontWeight.Normal)
        ) {
            append(promptTexts[0])
        }
        // The annotation tag tells the click handler which link was tapped
        val userAgreementLinkText = "用户协议"
        // Tag and annotation both equal the visible phrase. With the 7-character prompt before it,
        // this annotation covers offsets 7 to 11.
        pushStringAnnotation(tag = userAgreementLinkText, annotation = userAgreementLinkText)
        withStyle(
            style = SpanStyle(
                color = colorResource(LocalThemeColors.current.linkColor),
                fontSize = density.run { 15F.toSp() },
                fontWeight = FontWeight.Normal,
                textDecoration = TextDecoration.Underline,
            )
        ) { append(userAgreementLinkText) }
        // Closing the annotation here keeps the connecting text out of the first link's range. The
        // second link then covers offsets 14 to 18.
        pop()
        withStyle(
            style = SpanStyle(
                color = messageTextColor,
                fontSize = density.run { 15F.toSp() },
                fontWeight = FontWeight.Normal
            )
        ) { append(promptTexts[1]) }
        val privacyPolicyLinkText = "隐私政策"
        pushStringAnnotation(tag = privacyPolicyLinkText, annotation = privacyPolicyLinkText)
        withStyle(
            style = SpanStyle(
                color = colorResource(LocalThemeColors.current.linkColor),
                fontSize = density.run { 15F.toSp() },
                fontWeight = FontWeight.Normal,
                textDecoration = TextDecoration.Underline
            )
        ) { append(privacyPolicyLinkText) }
        pop()
    }
    // These literals must match the tags pushed above character for character, or no annotation
    // lookup by tag can find them.
    val tags = listOf("用户协议", "隐私政策")
    // ClickableText calls onClick with the character offset that was tapped, and the line height
    // is again converted from pixels.
    ClickableText(
        text = message,
        modifier = Modifier.padding(top = 20.dp),
        style = TextStyle(textAlign = TextAlign.Center, lineHeight = density.run { 22F.toSp() }),
        onClick = AgreementLinkClickHandler(
            tags,
            message,
            "用户协议",
            userAgreementCallback,
            "隐私政策",
            privacyPolicyCallback
        ),
    )
}

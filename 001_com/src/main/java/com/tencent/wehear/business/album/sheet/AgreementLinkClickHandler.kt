/*
 * Turns a tap offset in annotated text into one of two callbacks. For each tag in linkTexts, it
 * takes the first string annotation under that tag that covers the offset. The annotation's item
 * is compared against the two link texts, and any other item is ignored.
 */
package com.tencent.wehear.business.album.sheet

import androidx.compose.ui.text.AnnotatedString

class AgreementLinkClickHandler(
    private val linkTexts: List<String>,
    private val linkParser: AnnotatedString,
    private val userAgreementText: String,
    private val onUserAgreementClick: () -> Unit,
    private val privacyPolicyText: String,
    private val onPrivacyPolicyClick: () -> Unit,
) : Function1<Int, Unit> {
    override fun invoke(offset: Int) {
        linkTexts.forEach { tag ->
            linkParser.getStringAnnotations(tag, offset, offset).firstOrNull()?.also {
                // The match is on the annotation's stored item, not on its tag. If more than one
                // tag at the offset carries a matching item, each of them fires its callback.
                when (it.item) {
                    userAgreementText -> {
                        onUserAgreementClick()
                    }

                    privacyPolicyText -> {
                        onPrivacyPolicyClick()
                    }
                }
            }
        }
    }
}

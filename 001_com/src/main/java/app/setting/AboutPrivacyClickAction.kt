/*
 * Marks the privacy-agreement red point consumed, then sends the fragment's scheme handler a
 * browse route that opens the privacy policy page.
 */
package app.setting

import android.view.View
import com.tencent.wehear.business.setting.AboutFragment
import app.scheme.SchemeUrls

class AboutPrivacyClickAction(private val fragment: AboutFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.redPointService.consumePoint("podcast_privacy_agreement_3")
        fragment.schemeHandler.matches(
            SchemeUrls.create("browse", true)
                .put("url", "https://portal.example/page/app/privacy_policy")
                .build()
        )
    }
}

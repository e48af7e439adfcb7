/*
 * Click handler that has the activity's router open the privacy policy page through an agreement
 * scheme URL built from the browse and url arguments.
 */
package com.tencent.wehear

import app.scheme.SchemeUrls

class OpenPrivacyPolicyAction(
    private val activity: LauncherActivity,
) : () -> Unit {
    override fun invoke() {
        activity.router.matches(
            SchemeUrls.agreement(
                "browse",
                true,
                "url",
                "https://legal.example/page/app/privacy_policy"
            )
        )
    }
}

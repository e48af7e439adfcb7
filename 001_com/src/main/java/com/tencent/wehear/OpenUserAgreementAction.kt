/*
 * Click handler that has the activity's router open the user agreement page through an agreement
 * scheme URL built from the browse and url arguments.
 */
package com.tencent.wehear

import app.scheme.SchemeUrls

class OpenUserAgreementAction(
    private val activity: LauncherActivity,
) : () -> Unit {
    override fun invoke() {
        activity.router.matches(
            SchemeUrls.agreement(
                "browse",
                true,
                "url",
                "https://legal.example/page/app/user_agreement"
            )
        )
    }
}

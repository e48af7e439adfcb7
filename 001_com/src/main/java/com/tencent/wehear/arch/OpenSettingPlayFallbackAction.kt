/*
 * When invoked, this function object asks the host activity's router to open the settingPlay
 * scheme.
 */
package com.tencent.wehear.arch

import app.scheme.SchemeUrls

class OpenSettingPlayFallbackAction(private val activity: WeHearFragmentActivity) : () -> Unit {
    override fun invoke() {
        activity.router.matches(
            SchemeUrls.create("settingPlay", true).build()
        )
    }
}

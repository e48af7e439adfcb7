/*
 * Declares the app's TinkerApplication, naming WeHearApplicationLike as its delegate class.
 */
package com.tencent.wehear.app

import com.tencent.tinker.loader.app.TinkerApplication

class WeHearApplication : TinkerApplication(
    15,
    "com.tencent.wehear.app.WeHearApplicationLike"
)

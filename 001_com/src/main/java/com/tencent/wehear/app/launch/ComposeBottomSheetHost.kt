package com.tencent.wehear.app.launch

/**
 * What the launcher holds while it decides where to go: the scheme it will open once the user is
 * known, and the device fingerprint taken on resume.
 */
object ComposeBottomSheetHost {
    @Volatile
    var current: String? = null

    @Volatile
    var mobileFingerprint: String? = null
}

/*
 * Possible download outcomes, paired with items in BundleDownloadAllEvent.
 */
package com.tencent.wehear.reactnative.bundles

enum class BundleDownloadStatus {
    Success,
    Fail,
    Exist,
}

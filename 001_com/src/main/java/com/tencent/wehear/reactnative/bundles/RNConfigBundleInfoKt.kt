/*
 * Empty unless succ is exactly 1; otherwise only the items that pass isValid.
 */
package com.tencent.wehear.reactnative.bundles

fun RNConfigBundleInfo.validResultListOrEmpty(): List<RNConfigBundleInfoItem> {
    return if (this.succ == 1) {
        return this.result.filter { it.isValid() }
    } else {
        emptyList()
    }
}

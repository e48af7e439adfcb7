/*
 * Callback that runs BundleManager.syncBundles each time it is invoked.
 */
package com.tencent.wehear.service

import com.tencent.wehear.reactnative.bundles.BundleManager

class BundleSyncLambda : () -> Unit {

    override fun invoke() {
        BundleManager.syncBundles()
    }
}

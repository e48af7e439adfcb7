/*
 * Bus event pairing each bundle item with its download status, plus an optional forced bundle
 * name.
 */
package com.tencent.wehear.reactnative.bundles

import app.bus.EventSubscriber

@EventSubscriber(backPressureDrop = false)
class BundleDownloadAllEvent(val bundleDownloadInfos: List<Pair<RNConfigBundleInfoItem, BundleDownloadStatus>>,
                             val forceBundleName: String? = null,)

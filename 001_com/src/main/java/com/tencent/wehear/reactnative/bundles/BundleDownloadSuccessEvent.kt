/*
 * Bus event listing the bundle items whose download succeeded.
 */
package com.tencent.wehear.reactnative.bundles

import app.bus.EventSubscriber

@EventSubscriber(backPressureDrop = false)
class BundleDownloadSuccessEvent(val bundles: List<RNConfigBundleInfoItem>)

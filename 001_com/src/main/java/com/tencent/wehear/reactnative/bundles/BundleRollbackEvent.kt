/*
 * Bus event listing the bundle items that are to be rolled back.
 */
package com.tencent.wehear.reactnative.bundles

import app.bus.EventSubscriber

@EventSubscriber(backPressureDrop = false)
class BundleRollbackEvent(val bundles: List<RNConfigBundleInfoItem>)

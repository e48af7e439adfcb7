/*
 * Bus event reporting whether the download of one named bundle succeeded.
 */
package com.tencent.wehear.reactnative.bundles

import app.bus.EventSubscriber

@EventSubscriber(backPressureDrop = false)
class BundleDownloadResultEvent(@Suppress("PropertyName") val result: Boolean, @Suppress("PropertyName") val bundleName: String)

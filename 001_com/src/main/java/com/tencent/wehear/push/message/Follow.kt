/*
 * Follow push component, filled from a key:value query string; it adds no fields and its handle
 * body is empty.
 */
package com.tencent.wehear.push.message

import app.push.handler.FlaggedPushMessageHandler
import app.push.handler.PushComponent
import push.vendor.PushVendor

@PushComponent
class Follow : CommonPushMsg(), FlaggedPushMessageHandler {
  override fun handle(pushMessage: PushMessage, fromInitConnection: Boolean, bundleId: PushVendor) {

  }
}

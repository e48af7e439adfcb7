/*
 * Moshi-decoded upgrade payload holding optional detail and title text plus the inherited vid and
 * x; its handle body is empty.
 */
package com.tencent.wehear.push.message

import com.squareup.moshi.JsonClass
import app.push.handler.FlaggedPushMessageHandler
import push.vendor.PushVendor

@JsonClass(generateAdapter = true)
class Upgrade : CommonPushMsg(), FlaggedPushMessageHandler {

  var detail: String? = null

  var title: String? = null

  override fun handle(pushMessage: PushMessage, fromInitConnection: Boolean, bundleId: PushVendor) {}
}

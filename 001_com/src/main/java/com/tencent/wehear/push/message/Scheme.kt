/*
 * Push component that carries a URI-encoded deep link under query key "s" and both acts on it and
 * reports its receipt.
 */
package com.tencent.wehear.push.message

import android.net.Uri
import app.central.SchemeMatcher
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.core.report.LogCollect
import org.koin.core.component.get
import app.push.handler.PushComponent
import app.push.handler.PushFieldName
import app.push.handler.PushMessageHandler
import app.push.handler.PushMessageReceiver2
import push.vendor.PushVendor
import reportproto.PushScene

@PushComponent
class Scheme : CommonPushMsg(), PushMessageHandler, PushMessageReceiver2 {

  @field:PushFieldName("s")
  var scheme: String? = null

  /**
   * Decodes the link and passes it to the SchemeMatcher obtained from Koin with
   * SchemeParts("push", ""); a null scheme does nothing.
   */
  override fun handle(pushMessage: PushMessage, bundleId: PushVendor) {
    scheme?.also {
      val link = Uri.decode(it)
      val matcher: SchemeMatcher = get()
      matcher.matches(link, SchemeParts("push", ""))
    }
  }

  /**
   * Reports only for the Mi, HuaWei, OPPO and VIVO vendors, mapping each to its PushScene; other
   * vendors, or a null scheme, report nothing.
   */
  override fun receive(pushMessage: PushMessage, fromInitConnection: Boolean, bundleId: PushVendor) {
    when (bundleId) {
      PushVendor.Mi -> { PushScene.Xm }
      PushVendor.HuaWei -> { PushScene.Hw }
      PushVendor.OPPO -> { PushScene.Oppo }
      PushVendor.VIVO -> { PushScene.Vivo }
      else -> { null }
    }?.let {
      scheme?.let { link ->
        LogCollect.reportPushReceive(Uri.decode(link), it)
      }
    }
  }
}

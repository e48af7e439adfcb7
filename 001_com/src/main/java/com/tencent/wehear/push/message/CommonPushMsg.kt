/*
 * Base for push payloads, contributing the long properties vid and x.
 */
package com.tencent.wehear.push.message

import app.push.handler.PushFieldName

open class CommonPushMsg {

  @field:PushFieldName("v")
  var vid: Long = 0L

  @field:PushFieldName("v")
  var x: Long = 0L
}

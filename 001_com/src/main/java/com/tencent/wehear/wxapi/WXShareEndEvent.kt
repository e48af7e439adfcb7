/*
 * Holds whether a share finished successfully, as an event on the bus.
 */
package com.tencent.wehear.wxapi

class WXShareEndEvent(val isSucc: Boolean)

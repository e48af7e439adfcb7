package com.tencent.wehear.business.login

import com.tencent.wehear.core.api.TicketResult
import com.tencent.wehear.wxapi.WXEntryActivity

/**
 * The QR login's auth parameters besides the ticket's signature: the app's WeChat app id, the
 * login scopes, and the nonce the ticket was requested with (AuthServiceImpl.fetchTicket).
 */
val TicketResult.appId: String get() = WXEntryActivity.APP_ID
val TicketResult.scope: String get() = "snsapi_userinfo,snsapi_friend"
val TicketResult.nonce: String get() = "wehear"
val TicketResult.timestamp: String? get() = timeStamp

/*
 * Returns the login API's wxTicket result for the argument "wehear".
 */
package com.tencent.wehear.auth

internal class WxTicketLambda(private val impl: AuthServiceImpl) {
  public suspend operator fun invoke(): Any? {
    val loginApi = impl.loginApi
    return loginApi.wxTicket("wehear")
  }
}

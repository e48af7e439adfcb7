/*
 * Implements WeChat login by sending an OAuth SendAuth request inside a transaction run by
 * WXEntryActivity, then suspending on that transaction's channel until the response arrives. A
 * failed send, a null or wrong-type response, and a non-OK error code each end in an
 * AuthException. Only a successful SendAuth response carrying a code returns that code. A response
 * channel that closes without a cause surfaces as a cancellation instead of an auth error.
 */
package com.tencent.wehear.wxapi

import app.activity.LogTagOwner
import app.central.Logger2
import app.central.WxLoginApi
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.wehear.core.central.AuthException
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import java.util.concurrent.CancellationException

class WXApiServiceImpl(
    val logger: Logger2,
) : WxLoginApi, LogTagOwner {

    override fun isWxInstalled(): Boolean {
        return WXEntryActivity.isWXInstalled()
    }

    override suspend fun wxLogin(authScope: String): String {
        // The try covers only the channel-closed case, mapping it to CancellationException;
        // AuthException passes through unchanged.
        return try {
            WXEntryActivity.runWithWxTransaction("wxLogin", true) { transaction, source ->
                val req = SendAuth.Req().apply {
                    scope = authScope
                    state = "wehear_auth"
                    // The transaction given by runWithWxTransaction is set on the request so the
                    // response can be tied back to it.
                    this.transaction = transaction
                }

                val sendReq = WXEntryActivity.getApi().sendReq(req)
                // The WeChat version is fetched only for the debug log line.
                val wxVersionCode = WXEntryActivity.getWxVersionCode()
                logger.d(TAG, "WXapi.sendReq: $sendReq, checkArgs: ${req}.checkArgs(); WX Version: $wxVersionCode")
                if (!sendReq) {
                    if (!WXEntryActivity.checkWXSignature()) {
                        logger.i(TAG, "WX_SIGNATURE is not true")
                        // Int.MIN_VALUE + 1 marks a signature failure, keeping it distinct from
                        // the generic Int.MIN_VALUE failure thrown just below.
                        throw AuthException(-2147483647, "微信验证失败，请通过正规渠道安装微信客户端后登录")
                    }
                    throw AuthException(Int.MIN_VALUE, "微信授权失败")
                }

                // Suspends until a response arrives. getOrThrow rethrows the channel's close
                // cause, or throws ClosedReceiveChannelException when the channel closed without
                // one.
                val resp = source.receiveCatching().getOrThrow()
                if (resp == null || resp.type != 1) {
                    throw AuthException(Int.MIN_VALUE, "微信授权失败")
                } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                    // WeChat's own errCode becomes the exception code; only the message varies by
                    // case.
                    throw AuthException(resp.errCode, when (resp.errCode) {
                        BaseResp.ErrCode.ERR_BAN -> {
                            "微信验证失败，请通过正规渠道安装微信听书客户端后登录"
                        }
                        BaseResp.ErrCode.ERR_USER_CANCEL -> {
                            // A user cancel also resets the shared API before WeChat's error text
                            // is reported.
                            WXEntryActivity.resetApi()
                            resp.errStr
                        }
                        else -> {
                            resp.errStr
                        }
                    })
                }

                (resp as? SendAuth.Resp)?.code ?: throw AuthException(Int.MIN_VALUE, "微信授权失败")
            }
        } catch (e: ClosedReceiveChannelException) {
            // 接收通道已关闭，视为取消
            throw CancellationException()
        }
    }

}

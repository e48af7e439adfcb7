package com.tencent.wehear.ilink

import com.tencent.ilink.network.ApiProto

/**
 * Receives the login, logout, timeout, message and response events, plus the log text, that
 * ILinkNetwork forwards.
 */
interface ILinkNetworkCallback {

    fun onLogPrint(msg: String)
    fun onAppLoginComplete(err: Int, msgSeq: Int)
    fun onAppLogoutComplete(err: Int)
    fun onSessionTimeout()

    /**
     * ILinkNetwork always passes a non-null parsed list.
     */
    fun onReceiveAppMessages(data: ApiProto.IlinkBypassMsgList)
    fun onReceiveResponse(data: ByteArray)
}

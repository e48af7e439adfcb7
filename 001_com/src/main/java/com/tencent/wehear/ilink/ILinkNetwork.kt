/*
 * Wraps two native libraries behind a handle-based API: createInstance returns a Long handle, and
 * the other calls pass that handle back to the native side. The public on* methods and
 * lifecycleCallback forward events to the ILinkNetworkCallback given at construction. Before
 * forwarding, incoming message bytes are parsed into a protobuf list and numeric lifecycle codes
 * are turned into log text.
 */
package com.tencent.wehear.ilink

import com.tencent.ilink.network.ApiProto

class ILinkNetwork(
    private val callback : ILinkNetworkCallback
) {

    companion object {
        /**
         * Indexed by the lifecycle code; its eleven entries cover codes 0 to 10.
         */
        private val MSG_ARRAY = arrayOf(
            "OnLoginComplete but already Destroyed",
            "onAppLoginComplete",
            "OnLogoutComplete but already Destroyed",
            "OnLogoutComplete",
            "OnAppSessionTimeoutEvent but already Destroyed",
            "OnAppSessionTimeoutEvent",
            "onReceiveAppMessages",
            "setDestroyed but already Destroyed",
            "setDestroyed",
            "Create Instance but already Destroyed, Maybe wrong!",
            "Create Instance",
        )
    }

    /**
     * Runs for every instance, so both libraries are loaded before any external method on this
     * object is called.
     */
    init {
        System.loadLibrary("ilink_network")
        System.loadLibrary("wehear-ilink")
    }

    private external fun nativeCreateInstance(
        appId: String,
        workDir: String,
        netType: Int,
        debugIp: String,
    ): Long

    private external fun nativeGetInstanceIdent(
        handle: Long
    ): Long

    private external fun nativeDestroyInstance(bc: Long)

    private external fun nativeLoginStatus(handle: Long): Int

    private external fun nativeAppLogin(bc: Long, code: String)

    private external fun nativeLogout(bc: Long)

    private external fun nativeAutoLogin(bc: Long)

    private external fun nativeSendEchoRequest(handle: Long): Int

    fun lifecycleCallback(code: Int) {
        // Codes outside 0..10 yield fallback text, so code 12 logs "unknown code 12" instead of
        // throwing.
        val msg = MSG_ARRAY.getOrNull(code) ?: "unknown code $code"
        callback.onLogPrint(msg)
    }

    fun onAppLoginComplete(err: Int, msgSeq: Int) {
        callback.onAppLoginComplete(err, msgSeq)
    }

    fun onAppLogoutComplete(err: Int) {
        callback.onAppLogoutComplete(err)
    }

    fun onAppSessionTimeout() {
        callback.onSessionTimeout()
    }

    fun onReceiveAppMessages(data: ByteArray) {
        // parseFrom throws on malformed bytes, and the exception reaches the caller before the
        // callback runs.
        val bypass = ApiProto.IlinkBypassMsgList.parseFrom(data)
        callback.onReceiveAppMessages(bypass)
    }

    fun onReceiveResponse(data: ByteArray) {
        callback.onReceiveResponse(data)
    }

    fun createInstance(
        appId: String,
        workDir: String,
        netType: Int,
        debugIp: String,
    ): Long {
        return nativeCreateInstance(
            appId,
            workDir,
            netType,
            debugIp
        )
    }

    /**
     * Each of these passes its Long argument unchanged to the native side, with no check on the
     * handle here.
     */
    fun getInstanceIdent(handle: Long) : Long = nativeGetInstanceIdent(handle)
    fun destroyInstance(bc: Long) = nativeDestroyInstance(bc)
    fun loginStatus(handle: Long): Int = nativeLoginStatus(handle)
    fun appLogin(bc: Long, authCode: String) = nativeAppLogin(bc, authCode)
    fun logout(bc: Long) = nativeLogout(bc)
    fun autoLogin(bc: Long) = nativeAutoLogin(bc)
    fun sendEchoRequest(handle: Long): Int = nativeSendEchoRequest(handle)
}

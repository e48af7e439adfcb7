/*
 * Wraps a native object identified by handle, forwarding each call to
 * IlinkDeviceManagerJniInterface with the handle first and the byte arrays, strings or instance
 * handles passed through unchanged. Instances made by the create methods come back as Long
 * handles, which the matching delete calls and getAppInstanceIdent take again.
 */
package com.tencent.ilink.network.manager

import com.tencent.ilink.network.IlinkDeviceManagerJniInterface

class IlinkDeviceManager(private val handle: Long) {
    var callback: Callback? = null
    interface Callback {
    }
    fun setProxyInfo(netProxyInfoPb: ByteArray) {
        IlinkDeviceManagerJniInterface.ae(handle, netProxyInfoPb)
    }

    fun setLonglinkIplist(serverIplistPb: ByteArray) {
        IlinkDeviceManagerJniInterface.af(handle, serverIplistPb)
    }

    fun setShortlinkIplist(serverIplistPb: ByteArray) {
        IlinkDeviceManagerJniInterface.ag(handle, serverIplistPb)
    }

    /**
     * This is the only call here that does not pass handle, so its result does not depend on this
     * instance.
     */
    fun createIlinkDeviceManager(): Long {
        return IlinkDeviceManagerJniInterface.aa()
    }

    fun createDeviceIns(): Long {
        return IlinkDeviceManagerJniInterface.ah(handle)
    }

    fun deleteDeviceIns(ilinkDevice: Long) {
        IlinkDeviceManagerJniInterface.ai(handle, ilinkDevice)
    }

    fun createAppIns(ilinkAppid: String): Long {
        return IlinkDeviceManagerJniInterface.aj(handle, ilinkAppid)
    }

    fun deleteAppIns(ilinkApp: Long) {
        IlinkDeviceManagerJniInterface.ak(handle, ilinkApp)
    }

    fun getAppInstanceIdent(ilinkApp: Long): Long {
        return IlinkDeviceManagerJniInterface.al(handle, ilinkApp)
    }

    fun start(startconfigPb: ByteArray) {
        IlinkDeviceManagerJniInterface.ac(handle, startconfigPb)
    }

    fun stop() {
        IlinkDeviceManagerJniInterface.ad(handle)
    }
}

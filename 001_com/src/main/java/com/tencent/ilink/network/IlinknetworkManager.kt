/*
 * Creates and deletes Ilinknetwork objects around native handles, keeping the most recent one in
 * ilinknetwork for callback setup. setIlinkDeviceManagerCallback throws if createIlinknetwork has
 * not run yet, because the lateinit property is still unset.
 */
package com.tencent.ilink.network

import com.tencent.ilink.network.manager.IlinkDeviceManager

internal object IlinknetworkManager {
  lateinit var ilinknetwork: Ilinknetwork

  fun createIlinknetwork(): Ilinknetwork {
    val handle = IlinkDeviceManagerJniInterface.aa()
    ilinknetwork = Ilinknetwork(handle)
    // Throws AssertionError if the native layer returns a handle that is already registered.
    IlinkDeviceManagerJniCallback.registerInstance(handle, ilinknetwork)
    return ilinknetwork
  }

  fun deleteIlinknetwork(ilinknetwork: Ilinknetwork) {
    IlinkDeviceManagerJniInterface.ab(ilinknetwork.handle)
    IlinkDeviceManagerJniCallback.unregisterInstance(ilinknetwork.handle)
  }

  fun setIlinkDeviceManagerCallback(callback: IlinkDeviceManager.Callback) {
    ilinknetwork.ilinkDeviceManager.callback = callback
  }
}

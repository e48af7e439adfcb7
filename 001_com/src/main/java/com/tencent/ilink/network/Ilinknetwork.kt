/*
 * Pairs a native handle with an IlinkDeviceManager built from that same handle.
 */
package com.tencent.ilink.network

import com.tencent.ilink.network.manager.IlinkDeviceManager

internal class Ilinknetwork(val handle: Long) {
  val ilinkDeviceManager = IlinkDeviceManager(handle)
}

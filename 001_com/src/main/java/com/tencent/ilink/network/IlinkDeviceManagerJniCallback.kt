/*
 * Holds a process-wide map from native handle to Ilinknetwork. Registering a handle already
 * present throws AssertionError, and unregistering an absent handle does nothing.
 */
package com.tencent.ilink.network

internal object IlinkDeviceManagerJniCallback {
  // Network instances keyed by their native handle.
  @JvmStatic
  var instances = HashMap<Long, Ilinknetwork>()

  @JvmStatic
  fun registerInstance(handle: Long, instance: Ilinknetwork) {
    if (instances.containsKey(handle)) {
      throw AssertionError("Assertion failed")
    }
    instances[handle] = instance
  }

  @JvmStatic
  fun unregisterInstance(handle: Long) {
    instances.remove(handle)
  }
}

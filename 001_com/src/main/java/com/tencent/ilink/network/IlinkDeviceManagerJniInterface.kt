/*
 * Declares functions implemented in native code through JNI. Every function except aa takes a
 * handle as its first argument. IlinknetworkManager gets that handle from aa and passes it to ab
 * when deleting.
 */
package com.tencent.ilink.network

internal object IlinkDeviceManagerJniInterface {
  external fun aa(): Long

  external fun ab(handle: Long)

  external fun ac(handle: Long, startconfig_pb: ByteArray)

  external fun ad(handle: Long)

  external fun ae(handle: Long, net_proxyInfo_pb: ByteArray)

  external fun af(handle: Long, server_iplist_pb: ByteArray)

  external fun ag(handle: Long, server_iplist_pb: ByteArray)

  external fun ah(handle: Long): Long

  external fun ai(handle: Long, instance: Long)

  external fun aj(handle: Long, ilink_appid: String): Long

  external fun ak(handle: Long, instance: Long)

  external fun al(handle: Long, instance: Long): Long
}

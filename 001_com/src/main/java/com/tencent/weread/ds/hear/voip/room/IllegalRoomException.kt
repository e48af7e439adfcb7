/*
 * IllegalStateException that carries the RemoteRoomInfo, which also appears in its message.
 */
package com.tencent.weread.ds.hear.voip.room

class IllegalRoomException(
  val roomInfo: RemoteRoomInfo,
) : IllegalStateException("Room already destroyed $roomInfo")

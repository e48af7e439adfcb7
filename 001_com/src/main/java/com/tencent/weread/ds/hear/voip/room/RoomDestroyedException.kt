/*
 * Data source error with code 20004 whose message names the destroyed room's id.
 */
package com.tencent.weread.ds.hear.voip.room

import com.tencent.weread.ds.error.DataSourceException

class RoomDestroyedException(
    val roomInfo: RemoteRoomInfo
) : DataSourceException(20004, "room(${roomInfo.roomId}) already destroyed")

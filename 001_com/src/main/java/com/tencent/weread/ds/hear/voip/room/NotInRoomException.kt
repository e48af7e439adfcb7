/*
 * Error with code 20000 saying the user is not in a room now.
 */
package com.tencent.weread.ds.hear.voip.room

import com.tencent.weread.ds.error.DataSourceException

class NotInRoomException : DataSourceException(20000, "Not in room now")

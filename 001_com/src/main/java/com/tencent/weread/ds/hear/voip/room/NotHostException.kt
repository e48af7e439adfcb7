/*
 * Error with code 20001 saying the user is not host of roomId.
 */
package com.tencent.weread.ds.hear.voip.room

import com.tencent.weread.ds.error.DataSourceException

class NotHostException(val roomId: String) : DataSourceException(20001, "Not host in room $roomId")

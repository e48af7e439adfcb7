/*
 * Exception with fixed code 10028 whose message holds the sync key, the response passed through
 * truncate(100), and isOldData.
 */
package com.tencent.weread.ds.sync

import com.tencent.weread.ds.error.DataSourceException
import sync.SyncKeyValue
import util.truncate

class SyncKeyException(
    val syncKey: SyncKeyValue,
    val originResp: String,
    val isOldData: Boolean = false
) : DataSourceException(
    10028,
    "ignore invalid data, sync key = ${syncKey.value}; " +
            "origin=${originResp.truncate(100)}, ignore = $isOldData"
)

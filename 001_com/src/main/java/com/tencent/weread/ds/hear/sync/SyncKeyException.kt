package com.tencent.weread.ds.hear.sync

import com.tencent.weread.ds.error.DataSourceException
import sync.SyncKeyValue

/**
 * 同步 key 异常
 * @param isOldData 是否是旧数据
 */
class SyncKeyException(
    val syncKey: SyncKeyValue,
    val originResp: String,
    val isOldData:Boolean = false
) : DataSourceException(
    20012, "ignore invalid data, sync key = ${syncKey.value}; origin=$originResp, ignore = $isOldData"
)

/*
 * Looks up the latest album play record through the current account's MineService, and returns
 * null when there is no account or no service.
 */
package com.tencent.wehear.service

import app.central.AccountManager
import com.tencent.wehear.core.storage.entity.AlbumPlayRecord
import org.koin.core.context.GlobalContext

suspend fun getLastestAlbumPlayRecord(): AlbumPlayRecord? {
    val account = GlobalContext.get().get<AccountManager>().getCurrentAccount() ?:
    return null
    val mineService = account.get<MineService>() ?: return null
    return mineService.getLatestPlayRecord()
}

/*
 * Deletes the database entry keyed by the chat-list request URL and lets that URL's registered
 * updater, if there is one, add its own writes to the same batch, then shows a toast.
 */
package com.tencent.wehear.ds

import app.buildPathWithQuery
import app.getLogger
import app.chat.ChatRemoteEndpoints
import app.datasource.requireDatabase
import app.datasource4.DataSourceContext
import sync.UrlQueryParams
import app.leveldb.TableKey
import kotlin.coroutines.coroutineContext

suspend fun removeSyncKey(fragment: DataSourceTestFragment) {
    val url = buildPathWithQuery(UrlQueryParams(ChatRemoteEndpoints.chatListRequest))
    val updater = DataSourceContext.getConfig().scheduler.getUpdaters()[url]
    getLogger().e("SyncKeyService", "removeSyncKey: $url $updater")
    // Needs a database in the coroutine context, which is why the caller launches in the login
    // session.
    val database = coroutineContext.requireDatabase()
    database.createWriteBatch().apply {
        delete(TableKey(url))
        updater?.applyUpdate(database, this)
        // The delete and the updater's writes are committed together.
        commit()
    }
    DataSourceTestFragment.showToast(fragment, "清除成功")
}

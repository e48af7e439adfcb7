/*
 * Applies one subscribe list response from the sync layer to the LevelDB store. Reads go to db,
 * while every write goes into batch. The subscribed-id list is read once, edited in memory and
 * written back as one record at the end. For each album item, it upserts album info and native
 * progress, then adds or removes the subscribe item by its flag. Afterwards it sends at most one
 * React Native model update event per kind, listing the ids that changed.
 */
package app.sync.subscribe

import app.album.AlbumDomainService
import app.getLogger2
import app.hear.jsontype.AlbumInfoExtraJsonType
import app.hear.jsontype.AlbumInfoJsonType
import app.hear.jsontype.subscribeItemType
import app.hear.jsontype.subscribeListType
import app.jsonmodel.AppJson
import app.jsonmodel.StringLocalId
import app.reactnative.wizard.ReactNativeEventBridge
import app.reactnative.wizard.WizardAction
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.subscibe.SubscribeItemData
import com.tencent.weread.ds.hear.subscibe.SubscribeListData
import com.tencent.weread.ds.hear.subscibe.SubscribeListResp
import data.store.BatchWriter
import data.store.LevelDbStore
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import sync.SyncKeyUpdateBase

class AlbumSubscribeListSyncUpdateAction(val resp: SubscribeListResp) : SyncKeyUpdateBase<SubscribeListResp>(resp) {

    override fun applyUpdate(db: LevelDbStore, batch: BatchWriter) {
        getLogger2().info("AlbumSubscribeListSyncUpdateAction", "executeInBatch: items=" + resp.items.size)


        // The list lives as a single record under local key "1". A missing record yields an empty
        // set.
        val listKey = subscribeListType.localKey("1")
        val listData = db.get(listKey)?.let { AppJson.json.decodeFromString<SubscribeListData?>(it) }
        // LinkedHashSet keeps the stored order, appends new ids at the end and ignores an id that
        // is added again.
        val subscribedItems = LinkedHashSet(listData?.items ?: emptySet<String>())

        // Flag 1 stores the item record and adds its id. Flag 2 deletes the record and drops the
        // id. Other flags only log.
        fun applyItem(item: SubscribeItemData, flag: Int) {
            when (flag) {
                1 -> {
                    val itemKey = subscribeItemType.localKey(item.itemId )
                    batch.put(itemKey, AppJson.json.encodeToString(item))
                    subscribedItems.add(item.itemId)
                }

                2 -> {
                    batch.delete(subscribeItemType.localKey(item.itemId ))
                    subscribedItems.remove(item.itemId)
                }

                else -> {
                    getLogger2().warn("AlbumSubscribeListSyncUpdateAction", "executeInTx: unknown flag maybe wrong " + item)
                }
            }
        }


        val changedItemId = hashSetOf<String>()
        val changedProgressItemId = hashSetOf<String>()
        for (item in resp.items) {
            // Items of any other type are skipped entirely, including their flag.
            if (item.type != 1) {
                getLogger2().warn("SubscribeDomainService", "insertSubscribeItems: unknown type maybe wrong " + item)
                continue
            }

            val itemInfo = item.albumInfo
            if (itemInfo != null) {
                // Only ids whose stored album info actually changed are collected for the event.
                val isChanged = AlbumInfoJsonType.newLocalizer(db, batch).upsertLocal(StringLocalId(item.itemId ), itemInfo)
                if (isChanged) {
                    changedItemId.add(item.itemId)
                }
            }

            val isProgressChanged = AlbumDomainService.saveNativeProgress(db, batch, item.itemId, item.albumInfoExtra)
            if (isProgressChanged) {
                changedProgressItemId.add(item.itemId)
            }

            // The record passed on is rebuilt from the response item's itemId and subscribeTime.
            val item2 = SubscribeItemData(item.itemId, item.subscribeTime, item.itemId , item.itemId )
            applyItem(item2, item.flag)
        }

        // send event
        if (changedItemId.isNotEmpty()) {
            // Each id serves as both the local and the remote id in the event.
            ReactNativeEventBridge.sendEvent(
                ModelUpdateEvent,
                ModelUpdateEvent(
                    type = AlbumInfoJsonType,
                    action = WizardAction.content,
                    localId = changedItemId,
                    remoteId = changedItemId,
                ),
            )
        }
        if (changedProgressItemId.isNotEmpty()) {
            ReactNativeEventBridge.sendEvent(
                ModelUpdateEvent,
                ModelUpdateEvent(
                    type = AlbumInfoExtraJsonType,
                    action = WizardAction.content,
                    localId = changedProgressItemId,
                    remoteId = changedProgressItemId,
                ),
            )
        }

        // Written after the loop, so the record reflects every flag in this response.
        val newListData = SubscribeListData(subscribedItems)
        batch.put(listKey, AppJson.json.encodeToString(newListData))
    }

    companion object
}

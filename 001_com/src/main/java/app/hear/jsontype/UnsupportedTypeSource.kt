/*
 * Handles update events for ChatJsonType but cannot create or resolve ids: upsert and findId
 * always throw DataSourceException. Event normalization still works through the inherited
 * normalizeEvent. It reads the cached local extra from local chat messages and writes new values
 * back there.
 */
package app.hear.jsontype

import app.reactnative.wizard.WizardAction
import app.collections.ModelEvent
import app.services.AppComponent
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import app.select.SelectLocalExtra
import app.jsonmodel.LocalId
import app.jsonmodel.LocalizeResult
import kotlinx.serialization.json.JsonObject

@Suppress("unused")
class UnsupportedTypeSource(
    store: AppComponent,
) : BaseModelUpdater(store, ChatJsonType) {

    override suspend fun upsert(
        id: String,
        obj: JsonObject,
    ): LocalizeResult {
        throw DataSourceException(10008, "not support this type $source now")
    }

    override suspend fun findId(id: String): LocalId {
        throw DataSourceException(10008, "not support this type $source now")
    }

    override fun findLocalData(id: Long): String? {
        val model: SelectLocalExtra? =
            store.localChatMsgQueries.selectChatMsgWithUser(id).executeAsOneOrNull()
        // A null result means the chat message row is missing, so the incoming object is emitted
        // unmerged.
        return model?.local_extra
    }

    override fun createUpdateEvent(id: Long, s: String?): ModelUpdateEvent? {
        // A null s leaves the stored extra untouched instead of clearing it.
        if (s != null) store.localChatMsgQueries.updateLocalExtraById(s, id)
        // The event also carries the message's target_vid, or null when the row is gone.
        return ModelUpdateEvent(source, WizardAction.extra, ModelEvent(id.toString()),
            store.localChatMsgQueries.selectLocalChatMsg(id).executeAsOneOrNull()?.target_vid)
    }
}

/*
 * Localizer for reviews that uses SQL queries instead of LevelDB. IDs are resolved through the
 * review table. Writes go through ReviewService and report a change with no pending job. Local
 * extra data is read from the review row and written back to it.
 */
package app.hear.jsontype

import app.jsonmodel.LocalId
import app.jsonmodel.LocalizeResult
import app.jsonmodel.LongEntityId
import app.review.ReviewService
import app.services.AppComponent
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import kotlinx.serialization.json.JsonObject

class ReviewNormalizeLocalizer(component: AppComponent) : BaseModelUpdater(component, ReviewJsonType) {

    override suspend fun findId(id: String): LocalId? {
        return store.localReviewQueries.selectCountByReviewId(id).executeAsOneOrNull()?.let { LongEntityId(it) }
    }

    override suspend fun upsert(id: String, json: JsonObject): LocalizeResult {
        val localId = ReviewService.upsert(id, json)
        return LocalizeResult(LongEntityId(localId), null, true)
    }

    override fun findLocalData(localId: Long): String? {
        return store.localReviewQueries.selectSendStates(localId).executeAsOneOrNull()?.local_extra
    }

    override fun createUpdateEvent(localId: Long, id: String?): ModelUpdateEvent? {
        // When id is given, it is saved through updateLocalExtra for this row before the base
        // class builds the event.
        if (id != null) store.localReviewQueries.updateLocalExtra(id, localId)
        return super.createUpdateEvent(localId, id)
    }

}

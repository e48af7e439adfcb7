/*
 * Maps each loaded review-subject resource to a LiveData holding album detail, keeping the source
 * status and error. With data present, it looks up the album's publisher off the main thread and
 * then emits once; without data, it emits once with no detail.
 */
package com.tencent.wehear.business.album.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import app.user.UserService
import com.tencent.wehear.model.resource.DataResource
import com.tencent.wehear.core.storage.entity.ReviewSubject
import of.AppScope
import androidx.arch.core.util.Function
import app.getSessionOrNull
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AlbumLiveDataMapper: Function<DataResource<ReviewSubject>, LiveData<DataResource<AlbumDetail>>> {

    override fun apply(resource: DataResource<ReviewSubject>): LiveData<DataResource<AlbumDetail>> {
        return liveData {
            val re1 = resource.data

            // With no subject there is nothing to build, so the status and error pass through with
            // null data and the block ends early.
            if (re1 == null) {
                emit(DataResource(resource.status, null, resource.error))
                return@liveData
            }

            val userId = re1.album.userId
            // A null user id skips the lookup. Otherwise the user is fetched on Dispatchers.IO,
            // with the session's data source added to the context when a session exists.
            val user = if (userId == null) {
                null
            } else {
                withContext(AppScope.instance().workContext()) {
                    UserService.getUser(userId)
                }
            }

            val data = AlbumDetail(
                albumReview = re1.album,
                reviewSubject = re1.subject,
                publisher = user
            )
            emit(DataResource(resource.status, data, resource.error))
        }
    }
}

private fun AppScope.instance(): AppScope = this

/** Where the lookups of the signed-in user's data run: on IO, with that user's data source. */
private fun AppScope.workContext(): CoroutineContext =
    (getSessionOrNull()?.source ?: EmptyCoroutineContext) + Dispatchers.IO

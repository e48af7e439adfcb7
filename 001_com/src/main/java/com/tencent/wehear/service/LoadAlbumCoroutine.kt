/*
 * Starts a database read and a remote fetch at the same time in the caller's scope. When the read
 * finds a row, it is emitted first as Local. Once the fetch finishes, the emitter is switched to a
 * live mapping of the track row, with each value marked Synced. If the fetch fails, one Synced
 * resource is emitted instead, carrying the earlier local row and the error.
 */
package com.tencent.wehear.service

import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.Transformations
import app.central.AppLoggers
import com.tencent.wehear.core.storage.entity.ReviewSubject
import com.tencent.wehear.model.resource.DataResource
import com.tencent.wehear.model.resource.DataResourceStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class LoadAlbumCoroutine(private val service: AlbumService,
                                 private val emitter: LiveDataScope<DataResource<ReviewSubject?>>,
                                 private val trackId: Long,
                                 private val albumId: String) {
    suspend fun run(scope: CoroutineScope) {
        // Both jobs start before either is awaited, so the fetch runs while the database is read.
        val dbQueryDeferred = scope.async { DbQueryFunction(service, trackId).invoke() }
        val remoteFetchDeferred = scope.async { RemoteFetchFunction(service, albumId).invoke() }
        var dbResult: ReviewSubject? = null
        // A failed local read is only logged and does not stop the remote path.
        try {
            dbResult = dbQueryDeferred.await()
            dbResult?.let {
                emitter.emit(DataResource(DataResourceStatus.Local, it, null))
            }
        } catch (tr: Throwable) {
            AppLoggers.instance().e(service.TAG, "albumLoadResultLiveData local error:", tr)
        }
        try {
            remoteFetchDeferred.await()
            // The row is observed rather than the fetch result used, so later changes to the row
            // keep reaching the emitter.
            val result = Transformations.map(service.albumDao.observeTrack(trackId), SyncedResultMapper())
            emitter.emitSource(result)
        } catch (tr: Throwable) {
            AppLoggers.instance().e(service.TAG, "albumLoadResultLiveData fetch error:", tr)
            // dbResult is still null here if the local read failed or found nothing.
            emitter.emit(DataResource(DataResourceStatus.Synced, dbResult, tr))
        }
    }

}

/*
 * Entry point that takes a liveData emitter and drives one whole album load.
 */
package com.tencent.wehear.service

import androidx.lifecycle.LiveDataScope
import com.tencent.wehear.core.storage.entity.ReviewSubject
import com.tencent.wehear.model.resource.DataResource
import com.tencent.wehear.model.resource.DataResourceStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AlbumLoadResultCoroutine(private val service: AlbumService, private val albumId: String) {

    suspend operator fun invoke(emitter: LiveDataScope<DataResource<ReviewSubject?>>) {
        // Loading with no data is emitted first, so observers see it before any database or
        // network work starts.
        emitter.emit(DataResource(DataResourceStatus.Loading, null))
        // The rest of the load, including its later emits, runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            AlbumLoadCoroutine(service, emitter, albumId).run()
        }
    }
}

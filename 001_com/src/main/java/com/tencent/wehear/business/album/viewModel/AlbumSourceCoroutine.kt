/*
 * Emits one resource into the LiveData scope: status synced, no subject, and a runtime error
 * saying the album id is not set.
 */
package com.tencent.wehear.business.album.viewModel

import androidx.lifecycle.LiveDataScope
import com.tencent.wehear.model.resource.DataResource
import com.tencent.wehear.model.resource.DataResourceStatus
import com.tencent.wehear.core.storage.entity.ReviewSubject

suspend fun LiveDataScope<DataResource<ReviewSubject>>.AlbumSourceCoroutine() {
    emit(
        DataResource(
            DataResourceStatus.Synced,
            null,
            RuntimeException("albumId not set")
        )
    )
}

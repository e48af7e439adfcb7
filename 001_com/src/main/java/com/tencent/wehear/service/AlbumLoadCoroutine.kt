/*
 * Converts the album id with AlbumEntity.toId and runs the album load in a supervisor scope, so
 * the database read and the remote fetch that LoadAlbumCoroutine starts as its children can each
 * fail without ending the other.
 */
package com.tencent.wehear.service

import androidx.lifecycle.LiveDataScope
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.ReviewSubject
import com.tencent.wehear.model.resource.DataResource
import kotlinx.coroutines.supervisorScope

internal class AlbumLoadCoroutine(private val service: AlbumService,
                                 private val emitter: LiveDataScope<DataResource<ReviewSubject?>>,
                                 private val albumId: String) {
    suspend fun run() {
        val trackId = AlbumEntity.toId(albumId)
        // A failing child is handled by its await; it must not cancel the sibling.
        supervisorScope {
            LoadAlbumCoroutine(service, emitter, trackId, albumId).run(this)
        }
    }

}

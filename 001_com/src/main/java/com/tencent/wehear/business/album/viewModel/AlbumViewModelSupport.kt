package com.tencent.wehear.business.album.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.tencent.wehear.core.helper.ExtraStorage
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.AlbumExtra
import com.tencent.wehear.core.storage.entity.AlbumOfflineStatusCount
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.model.resource.DataResource
import com.tencent.wehear.model.resource.DataResourceStatus
import com.tencent.wehear.service.AlbumService
import com.tencent.weread.ds.hear.user.UserTO
import app.util2.CommonUtils
import org.koin.core.scope.Scope

/** Player action code of the jump to the reader app (the code the player's reader command logs). */
internal const val GO_READER_ACTION = 13

/**
 * An album as the album screens show it: the stored row and, when they were read with it, its
 * extra fields and its publisher.
 */
class AlbumDetail(val album: AlbumEntity, val extra: AlbumExtra? = null, val user: UserTO? = null) {
    /** The album of a review subject; reviews of an album page are about the album itself. */
    constructor(albumReview: AlbumEntity, reviewSubject: AlbumEntity, publisher: UserTO?) : this(albumReview, null, publisher)
}

/**
 * The signed-in account's Koin scope, where the album screen's services (album, subscribe, mine,
 * offline) are bound; it reaches the root scope's bindings too.
 */
internal object LoginScope {
    fun get(): Scope = CommonUtils.getAppScope()
}

/** Progress of a submitted download batch: finishedCount of totalCount tracks are done. */
class BatchProgress(val finishedCount: Int, val totalCount: Int)

/**
 * A LiveData loaded by [load], which runs again on [reload]; [data] (also [liveData]) switches to
 * each new load's LiveData.
 */
abstract class LiveResource<T> {
    private val trigger = MutableLiveData(Unit)

    val data: LiveData<T> = Transformations.switchMap(trigger) { load() }

    val liveData: LiveData<T> get() = data

    val albumState: LiveData<T> get() = data

    abstract fun load(): LiveData<T>

    fun reload() {
        trigger.postValue(Unit)
    }
}

/**
 * The album's stored row and its stored extra joined with the fetch status of
 * [AlbumService.observeAlbumDetail]: a value is posted whenever either changes, with no data until the row is stored.
 */
internal fun AlbumService.albumDetailOf(albumId: String): LiveData<DataResource<AlbumDetail>> {
    val status = observeAlbumDetail(albumId)
    val album = observeAlbum(albumId)
    val result = MediatorLiveData<DataResource<AlbumDetail>>()
    fun update() {
        val s = status.value
        result.value = DataResource(s?.status ?: DataResourceStatus.Loading, album.value?.let { AlbumDetail(it, ExtraStorage.readAlbumExtra(room, it.id)) }, s?.error)
    }
    result.addSource(status) { update() }
    result.addSource(album) { update() }
    return result
}

/** The album's offline tracks as (finished, queued) counts. */
internal fun List<AlbumOfflineStatusCount>.toFinishedAndQueued(): Pair<Int, Int> {
    val finished = filter { it.status == OfflineStatus.Finished }.sumOf { it.count }
    val queued = filter { it.status == OfflineStatus.Queued }.sumOf { it.count }
    return finished to queued
}

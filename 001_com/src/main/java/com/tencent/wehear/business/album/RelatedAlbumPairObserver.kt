/*
 * Rebuilds a (Resource, AlbumRelated) pair on a mediator whenever an AlbumRelated arrives, taking
 * the Resource from resourceSource's current value; AlbumRelatedPairObserver fills the same pair
 * type from the other side.
 */
package com.tencent.wehear.business.album

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.tencent.wehear.api.proto.AlbumRelated
import result.Resource

class RelatedAlbumPairObserver<T>(
    private val resourceSource: LiveData<*>,
    private val mediator: MediatorLiveData<Pair<Resource<*>?, AlbumRelated?>>
) : Observer<T> {
    override fun onChanged(value: T) {
        val current = resourceSource.value
        val related = value as AlbumRelated?
        val resource = current as Resource<*>?
        mediator.value = Pair(resource, related)
    }
}

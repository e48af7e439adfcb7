/*
 * Rebuilds a (Resource, AlbumRelated) pair on a mediator whenever a Resource arrives, reading the
 * other half from relatedSource's current value.
 */
package com.tencent.wehear.business.album

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.tencent.wehear.api.proto.AlbumRelated
import result.Resource

class AlbumRelatedPairObserver<T>(
    private val mediator: MediatorLiveData<Pair<Resource<*>?, AlbumRelated?>>,
    private val relatedSource: LiveData<*>
) : Observer<T> {
    override fun onChanged(value: T) {
        // Null if relatedSource holds nothing yet; the pair is still set.
        val related = relatedSource.value as AlbumRelated?
        val resource = value as Resource<*>?
        mediator.value = Pair(resource, related)
    }
}

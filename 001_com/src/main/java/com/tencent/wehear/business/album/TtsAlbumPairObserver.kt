/*
 * Rebuilds a (Resource, ResourceParams) pair on a mediator whenever ResourceParams arrive, taking
 * the Resource from resourceSource's current value; AlbumTtsPairObserver updates the same pair
 * from the Resource side.
 */
package com.tencent.wehear.business.album

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import result.Resource
import com.tencent.wehear.infra.data.ResourceParams

class TtsAlbumPairObserver<T>(
    private val resourceSource: LiveData<*>,
    private val mediator: MediatorLiveData<Pair<Resource<*>?, ResourceParams<*, *>?>>
) : Observer<T> {
    override fun onChanged(value: T) {
        val current = resourceSource.value
        val params = value as ResourceParams<*, *>?
        val resource = current as Resource<*>?
        mediator.setValue(Pair(resource, params))
    }
}

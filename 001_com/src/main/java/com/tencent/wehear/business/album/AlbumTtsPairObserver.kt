/*
 * Rebuilds a (Resource, ResourceParams) pair on a mediator whenever a Resource arrives, taking the
 * params from paramsSource's current value.
 */
package com.tencent.wehear.business.album

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import result.Resource
import com.tencent.wehear.infra.data.ResourceParams

class AlbumTtsPairObserver<T>(
    private val mediator: MediatorLiveData<Pair<Resource<*>?, ResourceParams<*, *>?>>,
    private val paramsSource: LiveData<*>
) : Observer<T> {
    override fun onChanged(value: T) {
        // A value of another type, here or below, throws ClassCastException.
        val params = paramsSource.value as ResourceParams<*, *>?
        val resource = value as Resource<*>?
        mediator.value = Pair(resource, params)
    }
}

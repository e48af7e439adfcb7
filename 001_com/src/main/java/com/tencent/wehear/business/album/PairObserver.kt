/*
 * Forwards each change into target as a pair: the new value cast to String, and source's current
 * value cast to DataResource.
 */
package com.tencent.wehear.business.album

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.tencent.wehear.model.resource.DataResource

class PairObserver<T>(
    private val target: MediatorLiveData<Pair<String, DataResource<*>?>>,
    private val source: LiveData<*>
) : Observer<T> {
    override fun onChanged(t: T) {
        target.value = t as String to source.value as DataResource<*>?
    }
}

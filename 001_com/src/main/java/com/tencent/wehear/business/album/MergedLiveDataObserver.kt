/*
 * Observer that, on each change, reads source's current value and publishes the pair (source
 * value, new value) to target.
 */
package com.tencent.wehear.business.album

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.tencent.wehear.model.resource.DataResource

class MergedLiveDataObserver<T>(
    private val source: LiveData<*>,
    private val target: MediatorLiveData<Pair<DataResource<*>?, DataResource<*>?>>
) : Observer<T> {
    override fun onChanged(t: T) {
        // A null source value gives a null first slot.
        val detail = source.value as DataResource<*>?
        val play = t as DataResource<*>?
        target.value = detail to play
    }
}

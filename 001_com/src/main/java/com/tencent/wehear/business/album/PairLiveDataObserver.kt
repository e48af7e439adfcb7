/*
 * Observer like MergedLiveDataObserver but with the order reversed: each change publishes (new
 * value, source's current value) to target.
 */
package com.tencent.wehear.business.album

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.tencent.wehear.model.resource.DataResource

class PairLiveDataObserver<T>(
    private val target: MediatorLiveData<Pair<DataResource<*>?, DataResource<*>?>>,
    private val source: LiveData<*>,
) : Observer<T> {
    override fun onChanged(t: T) {
        // A null source value gives a null second slot.
        val previous = source.value as DataResource<*>?
        val current = t as DataResource<*>?
        target.value = current to previous
    }
}

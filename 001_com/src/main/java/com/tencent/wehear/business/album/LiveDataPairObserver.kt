/*
 * On each change, sets result to a pair of data's current string and the new value, which must be
 * a DataResource or null.
 */
package com.tencent.wehear.business.album

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.tencent.wehear.model.resource.DataResource

class LiveDataPairObserver<T>(
    private val data: LiveData<String>,
    private val result: MediatorLiveData<Pair<String?, DataResource<*>?>>
) : Observer<T> {
    override fun onChanged(it: T) {
        result.value = data.value to it as DataResource<*>?
    }
}

/*
 * On each change, sets result to a pair of the new value and data's current AlbumInfo. The new
 * value must be a DataResource or null, and it goes first in the pair.
 */
package com.tencent.wehear.business.album

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.tencent.wehear.common.data.AlbumInfo
import com.tencent.wehear.model.resource.DataResource

class LiveDataPairObserverReversed<T>(
    private val result: MediatorLiveData<Pair<DataResource<*>?, AlbumInfo<*>?>>,
    private val data: LiveData<AlbumInfo<*>>
) : Observer<T> {
    override fun onChanged(it: T) {
        result.value = it as DataResource<*>? to data.value
    }
}

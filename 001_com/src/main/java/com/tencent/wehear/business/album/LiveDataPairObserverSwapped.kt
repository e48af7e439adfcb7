/*
 * On each change, sets result to a pair of data's current DataResource and the new value. The new
 * value must be an AlbumInfo or null, and it goes second in the pair.
 */
package com.tencent.wehear.business.album

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.tencent.wehear.common.data.AlbumInfo
import com.tencent.wehear.model.resource.DataResource

class LiveDataPairObserverSwapped<T>(
    private val data: LiveData<DataResource<*>>,
    private val result: MediatorLiveData<Pair<DataResource<*>?, AlbumInfo<*>?>>
) : Observer<T> {
    override fun onChanged(it: T) {
        result.value = data.value to it as AlbumInfo<*>?
    }
}

/*
 * Pairs each list this observer receives with whatever Resource a second LiveData holds at that
 * moment, and sets the pair on a mediator.
 */
package com.tencent.wehear.business.album

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import result.Resource

class AlbumListPairObserver<T>(
    private val mediator: MediatorLiveData<Pair<List<*>?, Resource<*>?>>,
    private val resourceSource: LiveData<*>
) : Observer<T> {
    override fun onChanged(trackList: T) {
        val resource = resourceSource.value as Resource<*>?
        mediator.value = Pair(trackList as List<*>?, resource)
    }
}

package com.tencent.wehear.arch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Activity-scoped link between the live page's panels and its host: a panel asks for one of the
 * host's pages (0 the album page, 1 the live room) and the host shows it.
 */
class LiveTrackViewModel : ViewModel() {
    private val page = MutableLiveData<Int>()

    /** The page last asked for; null until a panel asks. */
    val pageLiveData: LiveData<Int> get() = page

    fun load(index: Int) {
        page.value = index
    }
}

package com.tencent.wehear.arch.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Activity-scoped state of a paged screen: the index of the tab its host pager shows, unset
 * until the host reports one.
 */
class PageViewModel : ViewModel() {
    val currentTabLiveData = MutableLiveData<Int>()
}

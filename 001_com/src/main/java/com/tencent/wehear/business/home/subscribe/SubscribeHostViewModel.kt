/*
 * Holds the subscribe host's tab positions as live data; only selectedTabPosition starts with a
 * value, the first tab's index.
 */
package com.tencent.wehear.business.home.subscribe

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.activity.LogTagOwner

class SubscribeHostViewModel : ViewModel(), LogTagOwner {
    val tabPosition = MutableLiveData<Int>()

    val pendingTabPosition = MutableLiveData<Int>()

    val selectedTabPosition = MutableLiveData<Int>(SubscribeHostLayout.INITIAL_TAB_INDEX)
}

package com.tencent.wehear.business.review

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.tencent.wehear.combo.emojicon.EditorViewModel
import com.tencent.wehear.core.storage.entity.PodcastBundle
import com.tencent.wehear.core.storage.entity.ReviewSubject
import app.activity.LogTagOwner as TagProvider

class InputViewModel(state: SavedStateHandle) : EditorViewModel(), TagProvider {
    /**
     * Pairs the review subject with its podcast bundle; holds null until a value is set.
     */
    val subjectLiveData: MutableLiveData<Pair<ReviewSubject, PodcastBundle>> = MutableLiveData()
}

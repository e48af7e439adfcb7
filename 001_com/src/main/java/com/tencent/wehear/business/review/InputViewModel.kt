package com.tencent.wehear.business.review

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.tencent.wehear.combo.emojicon.EditorViewModel
import com.tencent.wehear.core.storage.entity.PodcastBundle
import com.tencent.wehear.core.storage.entity.ReviewSubject
import app.activity.LogTagOwner

class InputViewModel(state: SavedStateHandle) : EditorViewModel(), LogTagOwner {
    /**
     * Pairs the review subject with its podcast bundle; holds null until a value is set.
     */
    val subjectLiveData: MutableLiveData<Pair<ReviewSubject, PodcastBundle>> = MutableLiveData()

    /** Whether the page's input stays up: set while the image picker covers it, cleared once sent. */
    var isVisible = false

    fun setInputShown(shown: Boolean) {
        isVisible = shown
    }

    fun setPickingImage(picking: Boolean) {
        isVisible = picking
    }

    /** Ends (false) the editing on show: the editor closes and keeps no draft, as after a send. */
    fun setEditing(editing: Boolean) {
        if (!editing) {
            hide(false)
        }
    }
}

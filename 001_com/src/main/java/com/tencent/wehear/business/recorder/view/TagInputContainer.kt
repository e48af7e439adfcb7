package com.tencent.wehear.business.recorder.view

import android.content.Context
import app.recorder.ui.TagAdapter
import app.recorder.ui.TagItem
import app.track.TrackTagState
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.widget.QMUIFloatLayout

/**
 * The tag box of the recording's edit page: tag views flow in rows with an 8dp gap. editable tells
 * whether the tags shown in it can be deleted.
 */
class TagInputContainer(context: Context, val editable: Boolean) : QMUIFloatLayout(context) {
    val adapter = TagAdapter(this, editable)

    init {
        setChildHorizontalSpacing(dip(8))
        setChildVerticalSpacing(dip(8))
    }

    /**
     * Shows every tag of state in order: system tags as hidden ones, the main tag (or, with
     * selected true, every tag) in the selected look.
     */
    fun setTags(state: TrackTagState, selected: Boolean) {
        adapter.clear()
        state.tags.forEach { adapter.addItem(TagItem(it.name, it.isSystem, selected || it.isSelected)) }
        adapter.setup()
    }
}

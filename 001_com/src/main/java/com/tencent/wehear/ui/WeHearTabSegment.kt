/*
 * Keeps a reference to the tab adapter the base class creates, so tab views can later be given ids
 * by position.
 */
package com.tencent.wehear.ui

import android.content.Context
import android.view.ViewGroup

import com.qmuiteam.qmui.widget.tab.QMUITabAdapter
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

class WeHearTabSegment(context: Context) : QMUITabSegment(context) {

    private lateinit var mOperableTabAdapter: QMUITabAdapter

    override fun createTabAdapter(tabParentView: ViewGroup): QMUITabAdapter {
        return (QMUITabAdapter(this, tabParentView).also {
            mOperableTabAdapter = it
        })
    }

    fun setTabViewId(index: Int, id: Int) {
        // Requires createTabAdapter to have run first; otherwise the lateinit access throws. An
        // index past the end is silently ignored.
        val views = mOperableTabAdapter.views
        (if (views.size - 1 >= index) views[index] else null)?.let {
            it.id = id
        }
    }
}

package com.tencent.wehear.business.album

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album2.DownloadSectionAdapter2
import app.audio.connect.appendDinMediumSpan
import android.text.SpannableStringBuilder
import com.tencent.wehear.business.album.view.TrackDownloadProgressView
import com.tencent.wehear.combo.component.EmptyAbleLayoutComponent

/**
 * The track list of a download selection: the subclass's header on top (it carries headerViewId),
 * the sectioned tracks under it, and at the bottom the bar of running downloads (downloadTaskArea)
 * over the row with the download button (operationArea). setupBottomLayout adds the parts below the
 * header; the subclass calls it once its header and adapter exist.
 */
abstract class BaseTrackDownloadListLayout(
    context: Context,
    val canSaveDownload: Boolean,
) : EmptyAbleLayoutComponent(context) {

    abstract val headerView: View
    abstract val adapter: DownloadSectionAdapter2

    val headerViewId: Int = View.generateViewId()

    val recyclerView = RecyclerView(context).apply {
        id = View.generateViewId()
        layoutManager = LinearLayoutManager(context)
    }

    val downloadTaskArea = TrackDownloadProgressView(context).apply {
        id = View.generateViewId()
        visibility = View.GONE
    }

    val operationArea = DownloadOperatorLayout(context).apply {
        id = View.generateViewId()
        visibility = View.GONE
    }

    /** Whether the task area fades in and out; false until the layout is first drawn. */
    var taskAreaAnimate = false

    fun setupBottomLayout() {
        recyclerView.adapter = adapter
        addView(operationArea, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        addView(downloadTaskArea, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToTop = operationArea.id
        })
        addView(recyclerView, ConstraintLayout.LayoutParams(0, 0).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = headerViewId
            bottomToTop = downloadTaskArea.id
        })
        // Over the list, so loading, empty and error states cover it but not the header.
        addView(emptyView, ConstraintLayout.LayoutParams(0, 0).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = headerViewId
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        selectedChanged()
        post { taskAreaAnimate = true }
    }

    /**
     * Redraws the rows after the selection changed. The download row shows only while tracks are
     * selected, with their count ("已选 n 集").
     */
    open fun selectedChanged() {
        refreshList()
        val count = adapter.selectedTracks.size
        operationArea.chooseSizeTv.text = SpannableStringBuilder("已选 ").apply {
            appendDinMediumSpan(this, count.toString())
            append(" 集")
        }
        operationArea.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    fun refreshList() {
        adapter.notifyDataSetChanged()
    }

    /** Rebinds the rows on screen after the offline infos changed. */
    fun refreshOfflineState() {
        adapter.boundHolders.toList().forEach { adapter.bindItemView(it, it.adapterPosition) }
    }

    fun setDownloadTaskAreaVisible(visible: Boolean, animate: Boolean) {
        val target = if (visible) View.VISIBLE else View.GONE
        if (downloadTaskArea.visibility == target) return
        downloadTaskArea.visibility = target
        if (animate && visible) {
            downloadTaskArea.alpha = 0f
            downloadTaskArea.animate().alpha(1f).setDuration(200).start()
        }
    }
}

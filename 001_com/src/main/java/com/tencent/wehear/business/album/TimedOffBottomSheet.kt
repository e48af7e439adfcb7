/*
 * A bottom sheet for setting or cancelling the playback timer, with a live status header above a
 * fixed list of choices. Picking an item dismisses the sheet and turns the choice into -2 or an
 * elapsedRealtime deadline. That value passes through the setTimedOff extension, which converts it
 * back into a duration and minutes for the connection. The choice is then logged in seconds, while
 * the header's stop control sends -1 instead. The header picks up each change by itself through
 * the connection's LiveData.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.matchParent
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetListAdapter
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetListItemModel
import app.pagepanel.SchemeStackViewModel
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.combo.rv.MatchParentLinearLayoutManager
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.core.report.LogCollect
import app.cache.getAppScope
import com.tencent.wehear.ui.dialog.WeHearBottomSheet
import androidx.recyclerview.widget.LinearLayoutManager
import app.article.PageType
import proto.PlayerActionCodes

class TimedOffBottomSheet(
    context: Context,
    val trackId: String?,
    schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts
) : WeHearBottomSheet(
    context, schemeFrameViewModel, schemeParts
) {
    private val headerView = AlbumTimedOffHeaderView(context)

    private val adapter = QMUIBottomSheetListAdapter(false, false)

    /**
     * With clipToPadding off, items scroll through the 32dp bottom padding instead of being
     * clipped above it.
     */
    private val recyclerView = RecyclerView(context).apply {
        layoutManager = MatchParentLinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        adapter = this@TimedOffBottomSheet.adapter
        clipToPadding = false
        setPadding(0, 0, 0, context.dip(32))
    }

    /**
     * Order matters: the click handler maps index 0 to stop-after-current and indices 1 to 4 to
     * 15, 30, 60 and 90 minutes, so reordering here changes what each item sets. Each model uses
     * the same string for its text and its tag.
     */
    private val data = ArrayList<QMUIBottomSheetListItemModel>().also { list ->
        val timedOffCurrentFinished = context.getString(2131755403)
        list.add(
            QMUIBottomSheetListItemModel(
                timedOffCurrentFinished,
                timedOffCurrentFinished
            )
        )
        val timedOff15m = context.getString(2131755399)
        list.add(
            QMUIBottomSheetListItemModel(
                timedOff15m,
                timedOff15m
            )
        )
        val timedOff30m = context.getString(2131755400)
        list.add(
            QMUIBottomSheetListItemModel(
                timedOff30m,
                timedOff30m
            )
        )
        val timedOff60m = context.getString(2131755401)
        list.add(
            QMUIBottomSheetListItemModel(
                timedOff60m,
                timedOff60m
            )
        )
        val timedOff90m = context.getString(2131755402)
        list.add(
            QMUIBottomSheetListItemModel(
                timedOff90m,
                timedOff90m
            )
        )
    }

    init {
        // Sends -1 to clear the timer; the header switches to its idle state when the LiveData
        // updates.
        headerView.timedOffView.stopTimedOffTv.onClick(0L) { _: View ->
            getAppScope().get<AudioServiceConnection>().setTimedOff(-1L)
            LogCollect.logPlayerAction(PlayerActionCodes.stop_timeoff, PageType.player_page, "", schemeParts.reportParts())
        }
        // The header is added before the list, so it sits above it.
        addContentView(headerView, QMUIPriorityLinearLayout.LayoutParams(
            matchParent,
            wrapContent
        ))
        adapter.setData(null, null, data)
        addContentView(
            recyclerView,
            QMUIPriorityLinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).also {
                // Marks the list as the disposable child of the priority layout, so the header
                // keeps its height first when the sheet is short of room.
                it.setPriority(QMUIPriorityLinearLayout.LayoutParams.PRIORITY_DISPOSABLE)
            })
        adapter.setOnItemClickListener(object : QMUIBottomSheetListAdapter.OnItemClickListener {
            override fun onClick(
                views: QMUIBottomSheetListAdapter.VH?,
                index: Int,
                dialogInfo: QMUIBottomSheetListItemModel?
            ) {
                // The sheet closes before the timer is set, for every index.
                dismiss()
                // Each branch sets the timer and yields the value logged in seconds: -1 for index
                // 0, 900 for index 1, and 0 for any index outside the list.
                val time = when (index) {
                    0 -> {
                        // -2 stops playback when the current track finishes
                        handle(-2L)
                        -1L
                    }

                    1 -> {
                        // With elapsedRealtime at 1 000 000 the deadline is 1 900 000; setTimedOff
                        // turns it back into about 900 000 ms, and (900 000 + 30 000) / 60 000 =
                        // 15 minutes.
                        val timedOff = SystemClock.elapsedRealtime() + proxy(15 * 60 * 1000L)
                        handle(timedOff)
                        15 * 60 * 1000L / 1000
                    }

                    2 -> {
                        val timedOff = SystemClock.elapsedRealtime() + proxy(30 * 60 * 1000L)
                        handle(timedOff)
                        30 * 60 * 1000L / 1000
                    }

                    3 -> {
                        val timedOff = SystemClock.elapsedRealtime() + proxy(60 * 60 * 1000L)
                        handle(timedOff)
                        60 * 60 * 1000L / 1000
                    }

                    4 -> {
                        val timedOff = SystemClock.elapsedRealtime() + proxy(90 * 60 * 1000L)
                        handle(timedOff)
                        90 * 60 * 1000L / 1000
                    }

                    else -> 0L
                }
                // Logged after the timer is set; index 0 logs time=-1.
                LogCollect.logPlayerAction(PlayerActionCodes.timeoff, PageType.player_page, "time=" + time, schemeParts.reportParts())
            }
        })
    }

    /**
     * Passes along the trackId from the constructor, which the extension does not use.
     */
    fun handle(timedOff: Long) {
        getAppScope().get<AudioServiceConnection>().setTimedOff(timedOff, trackId)
    }

    /**
     * Returns the duration unchanged, so each deadline is now plus the exact menu duration.
     */
    fun proxy(duration: Long): Long {
        return duration
    }
}

/** The scheme's params, which the player reports carry as their module context. */
private fun SchemeParts.reportParts(): String = params

/**
 * Sets the timer from the values this sheet works with: -1 stops it, -2 stops after the current
 * track, any other value is a deadline on the elapsedRealtime clock. The connection takes the
 * remaining duration and adds the current time itself; the trackId is not used by it.
 */
private fun AudioServiceConnection.setTimedOff(timedOff: Long, trackId: String? = null) {
    // Both negative values pass through unchanged as the second argument, with 0 minutes.
    if (timedOff < 0) {
        setTimedOff(0, timedOff, 0)
    } else {
        // A deadline already past gives 0, not a negative duration. The caller read the clock a
        // moment earlier, so the duration comes out a few milliseconds under the menu value.
        val duration = (timedOff - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
        // Minutes round to the nearest whole minute: 90 000 ms gives 120 000 / 60 000 = 2, and 89
        // 999 ms gives 1, so a 15-minute choice read a few ms late still gives 15.
        setTimedOff(((duration + 30000L) / 60000L).toInt(), duration, 0)
    }
}

/*
 * A bottom sheet lets the user pick free albums to download for offline use, and keeps a toolbar
 * in step with the picks: a select-all toggle, the count and estimated size of the chosen albums,
 * the free storage, and a download button. show() fills curList with the free albums. Every way of
 * toggling a pick (row tap, the checkbox, the "select all" text) changes SubscribeItem.checked and
 * then calls updateSelectInfo, which resubmits the list and recomputes every toolbar value from
 * curList. When the button is tapped, onStartOffline runs first, then offlineAction runs once for
 * each checked album.
 */
package com.tencent.wehear.business.home.subscribe.download

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.StateListDrawable
import android.os.Environment
import android.text.SpannableStringBuilder
import android.text.format.Formatter
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.alignParentLeftCenterVertical
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import span.appendDinBoldSpan
import app.central.AppLoggers
import app.pagepanel.SchemeStackViewModel
import app.subscribe.AlbumSubscribeInfo
import app.subscribe.ListItemAnimator
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.combo.rv.MatchParentLinearLayoutManager
import com.tencent.wehear.combo.view.CommonRoundButton
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import of.AppScope
import subscribe.list.PositionListener
import subscribe.list.SubscribeAdapter
import subscribe.list.SubscribeItem
import skin.SkinUtils
import com.qmuiteam.qmui.kotlin.onClick as click
import com.qmuiteam.qmui.kotlin.skin

/**
 * The constructor arguments pass through to BaseBottomSheet, except showAuthorList, which is
 * handed to the adapter as albumIds on every refresh.
 */
class SubscribeDownloadSheet(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    showAuthorList: List<String>,
    schemeParts: SchemeParts
) : BaseBottomSheet(context, schemeFrameViewModel, schemeParts)  {
    val showAuthorList = showAuthorList

    /**
     * Replaces curList with only the albums whose infoExtra.isFree is true, so albums with a null
     * infoExtra are left out. The toolbar is computed before the sheet becomes visible.
     */
    fun show(
        list: List<AlbumSubscribeInfo>,
        offlineAction: (AlbumTO) -> Unit,
        onStartOffline: () -> Unit
    ) {
        curList.clear()
        list.filter { it.album.infoExtra?.isFree == true }.forEach { item ->
            curList.add(SubscribeItem(item.album))
        }
        updateSelectInfo()
        show()

        button.click {
            // The work is launched in the app-wide scope, so it still runs after dismiss() on the
            // next line closes the sheet. It reads curList when it runs, and the shown code never
            // clears that list.
            AppScope.appScope.launch(Dispatchers.Main) {
                onStartOffline()
                curList.filter { it.checked }.forEach { offlineAction(it.albumPOJO.info) }
            }
            dismiss()
        }
    }

    val adapter = SubscribeAdapter()

    /**
     * A vertical list backed by the sheet's single adapter, which is the one updateSelectInfo
     * feeds.
     */
    var recyclerView: RecyclerView = RecyclerView(context).apply {
        val mgr = MatchParentLinearLayoutManager(context)
        mgr.orientation = RecyclerView.VERTICAL
        this.layoutManager = mgr
        this.itemAnimator = ListItemAnimator()
        this.adapter = this@SubscribeDownloadSheet.adapter
    }

    /**
     * Padding of 20dp on the left, top and right, none at the bottom.
     */
    var toolbar: QMUIConstraintLayout = QMUIConstraintLayout(context).apply {
        val padding = dip(20)
        setPadding(padding, padding, padding, 0)
    }

    val button = CommonRoundButton(context, null).apply {
        id = ViewCompat.generateViewId()
        text = this.resources.getString(R.string.download_with_space)
    }

    val selectAllCheckbox = CheckBox(context).apply {
        id = ViewCompat.generateViewId()
        val round = ContextCompat.getDrawable(this.context, R.drawable.icon_catalog_checkbox_big)?.mutate()
        val round1 = ContextCompat.getDrawable(this.context, R.drawable.icon_catalog_checkbox_choice_big)
        val stateListDrawable = StateListDrawable()
        // The checked state must be added before the empty state set, because StateListDrawable
        // uses the first entry that matches and an empty set matches every state.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), round1)
        stateListDrawable.addState(intArrayOf(), round)
        this.setBackgroundColor(Color.TRANSPARENT)
        this.buttonDrawable = stateListDrawable
        // CheckBox toggles itself before the click listener runs, so isChecked is already the new
        // value that is copied to every item. updateSelectInfo then re-syncs the box.
        click {
            curList.forEach {
                it.checked = isChecked
            }
            updateSelectInfo()
        }
    }

    val allTextView = AppCompatTextView(context).apply {
        id = ViewCompat.generateViewId()
        typeface = Typeface.DEFAULT_BOLD
        textSize = 12f
        setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_09))
        skin { textColor(R.attr.wh_skin_support_color_09) }
        text = "选择全部"
        // The text is not checkable, so it applies the opposite of the checkbox's current state.
        // For example, if the box is unchecked because one item is unchecked, every item becomes
        // checked and the box turns checked.
        click {
            curList.forEach {
                it.checked = !selectAllCheckbox.isChecked
            }
            updateSelectInfo()
        }
    }

    val selectCountTextView = AppCompatTextView(context).apply {
        id = ViewCompat.generateViewId()
        textSize = 15f
        setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_00))
        skin { textColor(R.attr.wh_skin_support_color_00) }
    }

    val selectInfoTextView = AppCompatTextView(context).apply {
        id = ViewCompat.generateViewId()
        textSize = 12f
        setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_09))
        skin { textColor(R.attr.wh_skin_support_color_09) }
    }

    /**
     * Indexes in this list match adapter positions because this same list is what gets submitted.
     * Row clicks depend on that.
     */
    val curList = mutableListOf<SubscribeItem>()

    companion object {
        // Assumed bytes per word when a TTS album's size is estimated from its word count.
        const val BYTE_FOR_ONE_WORD = 4
    }

    init {
        // The button sits at the top right, 96dp wide. The count and info texts use width 0 with
        // constrainedWidth, so they fill the space between allTextView's left edge and the button
        // without running under it.
        val buttonLayoutParams = ConstraintLayout.LayoutParams(context.dip(96), context.dimen(R.dimen.btn_height_40))
        buttonLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        buttonLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        toolbar.addView(button, buttonLayoutParams)
        toolbar.onlyShowTopDivider(0, 0, 1, SkinUtils.getAttrColor(toolbar, R.attr.wh_skin_support_color_separator))

        val checkBoxLayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        checkBoxLayoutParams.alignParentLeftCenterVertical()
        toolbar.addView(selectAllCheckbox, checkBoxLayoutParams)

        val allSelectTextLayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        allSelectTextLayoutParams.leftToRight = selectAllCheckbox.id
        allSelectTextLayoutParams.topToTop = selectAllCheckbox.id
        allSelectTextLayoutParams.topMargin = context.dip(2)
        allSelectTextLayoutParams.leftMargin = context.dip(8)
        toolbar.addView(allTextView, allSelectTextLayoutParams)

        val selectCountLayoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        selectCountLayoutParams.leftToLeft = allTextView.id
        selectCountLayoutParams.topToBottom = allTextView.id
        selectCountLayoutParams.topMargin = context.dip(3)
        selectCountLayoutParams.rightToLeft = button.id
        selectCountLayoutParams.constrainedWidth = true
        toolbar.addView(selectCountTextView, selectCountLayoutParams)

        val selectInfoLayoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        selectInfoLayoutParams.leftToLeft = selectCountTextView.id
        selectInfoLayoutParams.topToBottom = selectCountTextView.id
        selectInfoLayoutParams.topMargin = context.dip(6)
        selectInfoLayoutParams.rightToLeft = button.id
        selectInfoLayoutParams.constrainedWidth = true
        toolbar.addView(selectInfoTextView, selectInfoLayoutParams)

        // The list is added before the toolbar. The toolbar is marked incompressible so that, when
        // height is limited, the list gives up space and the toolbar does not.
        addContentView(recyclerView, QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val toolbarlayoutParams = QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        toolbarlayoutParams.setPriority(QMUIPriorityLinearLayout.LayoutParams.PRIORITY_INCOMPRESSIBLE)
        addContentView(toolbar, toolbarlayoutParams)

        // Row taps flip the item at that position. A position outside curList is ignored.
        adapter.listener = object: PositionListener {
            override fun onClick(position: Int) {
                val item = curList.getOrNull(position) ?: return
                item.checked = !item.checked
                updateSelectInfo()
            }

        }
    }


    /**
     * Recomputes all toolbar state from curList. The free space is read from the data partition;
     * if that read throws a SecurityException, it counts as 0, which disables the button because 0
     * is never greater than the selected size.
     */
    private fun updateSelectInfo() {
        adapter.albumIds = showAuthorList
        adapter.submitList(curList)
        val memorySize = try {
            Environment.getDataDirectory().freeSpace
        } catch (e: SecurityException) {
            AppLoggers.getDefaultLogger().e(TAG, "get memory error: 0", null)
            0L
        }
        var selectSize = 0L
        curList.forEach {
            if (!it.checked) {
                return@forEach
            }
            // TTS albums are estimated from their word count
            val wordCount = it.albumPOJO.infoExtra?.totalWordCount ?: 0
            // For example, a checked TTS album with 50000 words adds 200000 bytes. Multiplying by
            // 1L first keeps the product in Long, so large word counts cannot overflow Int. A
            // non-TTS album, or one with no word count, uses estimateTotalFileSize, or 0 if that
            // is missing.
            selectSize += if (it.albumPOJO.info.type == AlbumType.TTS.value && wordCount > 0) {
                1L * wordCount * BYTE_FOR_ONE_WORD
            } else {
                it.albumPOJO.infoExtra?.estimateTotalFileSize?.toLong() ?: 0L
            }
        }
        // Shows the number of checked albums and their total estimated size, formatted for the
        // device locale.
        selectCountTextView.text = SpannableStringBuilder("已选 ")
            .appendDinBoldSpan(curList.filter { it.checked }.size.toString())
            .append(" 张专辑")
            .append(" | ")
            .appendDinBoldSpan(Formatter.formatFileSize(context, selectSize))

        selectInfoTextView.text = SpannableStringBuilder("剩余 ")
            .appendDinBoldSpan(Formatter.formatFileSize(context, memorySize))
            .append(" 内存")

        // Free space equal to the selection counts as not enough and switches to the warning
        // color.
        if (memorySize > selectSize) {
            selectInfoTextView.setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_09))
            selectInfoTextView.skin { textColor(R.attr.wh_skin_support_color_09) }
        } else {
            selectInfoTextView.setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_18))
            selectInfoTextView.skin { textColor(R.attr.wh_skin_support_color_18) }
        }

        // all() is true for an empty list, so with no free albums the box shows as checked.
        selectAllCheckbox.isChecked = curList.all { it.checked }
        // The button is enabled only when at least one album is checked and free space strictly
        // exceeds the estimate.
        if (memorySize > selectSize) {
            button.isEnabled = curList.any { it.checked }
        } else {
            button.isEnabled = false
        }
    }
}

/*
 * Builds a bottom sheet for switching the reading voice: a bold header, a 1-pixel divider and two
 * rows of preset voices whose picks are forwarded to onVoiceItemClick. The init block runs inside
 * the primary constructor, so the secondary constructor's body always finds these views already in
 * place; it only hides the voice rows or inserts the album list ahead of them. Click callbacks are
 * read when a click happens, so they can be set after construction through the properties or the
 * two setters.
 */
package com.tencent.wehear.ui.dialog

import app.theme.separator
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.audio.PlaybackConfig
import app.audio.VoiceCatalog
import dimen.DimenUtils
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.api.proto.AlbumNet
import com.tencent.wehear.core.central.SchemeParts
import app.unlock.UnlockItemAdapter
import views.applySkin
import app.pagepanel.SchemeStackViewModel
import android.widget.LinearLayout
import com.tencent.wehear.core.storage.entity.AlbumEntity

class AlbumRelatedDialog(
    contextParam: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts,
    val playListId: String,
    val modelName: String?
) :
    BaseBottomSheet(contextParam, schemeFrameViewModel, schemeParts, R.style.AIVoiceChooseDialogTheme) {

    var onItemClick: ((album: AlbumNet) -> Unit)? = null
    var onVoiceItemClick: ((PlaybackConfig) -> Unit)? = null

    /** The album picks of the album page's sheet, see the constructor that takes the albums. */
    private var onAlbumClick: ((AlbumEntity) -> Unit)? = null

    /**
     * The album page's sheet: the albums other readers made of the same book (the one on screen
     * marked), above the voices, which show only when a TTS reading exists ([hasTts]). The voice
     * in use ([currentVoiceId]) is the checked one.
     */
    constructor(
        contextParam: Context,
        schemeFrameViewModel: SchemeStackViewModel,
        schemeParts: SchemeParts,
        albums: List<AlbumRelatedItem>,
        hasTts: Boolean,
        isPlaying: Boolean,
        currentVoiceId: String?
    ) : this(contextParam, schemeFrameViewModel, schemeParts, "", currentVoiceId) {
        // The voice rows are found by type among rootView's direct children, so both preset rows
        // go GONE together while the header and divider stay.
        if (!hasTts) {
            val root = rootView
            for (i in 0 until root.childCount) {
                val child = root.getChildAt(i)
                if (child is RowView) {
                    child.visibility = View.GONE
                }
            }
        }
        // With no albums the sheet keeps just its header, divider and any voice rows.
        if (albums.isEmpty()) {
            return
        }
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        albums.forEach { item ->
            list.addView(AppCompatTextView(context).apply {
                // Each entry reads as the user's name and the album's name joined by a middle dot,
                // with the common large side padding and 12 dp above and below.
                text = item.user.name + " · " + item.album.name
                textSize = 15f
                // The album on screen is marked; while it plays it is the one heard.
                typeface = if (item.isCurrent) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                applySkin {
                    // The highlight color 17 needs both conditions; the current album while paused
                    // keeps the normal color 00 and stands out only by its bold face.
                    textColor(if (item.isCurrent && isPlaying) R.attr.wh_skin_support_color_17 else R.attr.wh_skin_support_color_00)
                }
                setPadding(
                    DimenUtils.dimenToPx(context, R.dimen.common_space_hor_large), DimenUtils.dpToPx(context, 12),
                    DimenUtils.dimenToPx(context, R.dimen.common_space_hor_large), DimenUtils.dpToPx(context, 12)
                )
                setOnClickListener { onAlbumClick?.invoke(item.album) }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        val root = rootView
        // The list goes in front of the first voice row, hidden or not, which puts it just under
        // the divider; if no row is found the index is childCount and the list is appended at the
        // end.
        val index = (0 until root.childCount).firstOrNull { root.getChildAt(it) is RowView } ?: root.childCount
        root.addView(
            list,
            index,
            QMUIPriorityLinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    /**
     * The JVM name keeps this function from clashing with the setter generated for onItemClick,
     * since both take a single Function1 after erasure; Java callers use onAlbumItemClick.
     */
    @JvmName("onAlbumItemClick")
    fun setOnItemClick(block: (AlbumEntity) -> Unit) {
        onAlbumClick = block
    }

    /**
     * Same clash with the generated setter of onVoiceItemClick; this stores the block exactly as
     * assigning the property does.
     */
    @JvmName("onVoiceClick")
    fun setOnVoiceItemClick(block: (PlaybackConfig) -> Unit) {
        onVoiceItemClick = block
    }


    init {
        // Header
        val headerTextView = AppCompatTextView(context).apply {
            text = "换声音"
            textSize = 18f
            typeface = Typeface.DEFAULT_BOLD
            applySkin { textColor(R.attr.wh_skin_support_color_00) }
        }
        addContentView(
            headerTextView,
            QMUIPriorityLinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Marked incompressible so the priority layout does not shrink the header when the
                // sheet is short of height.
                setPriority(QMUIPriorityLinearLayout.LayoutParams.PRIORITY_INCOMPRESSIBLE)
                topMargin = DimenUtils.dpToPx(context, 15)
                leftMargin = DimenUtils.dimenToPx(context, R.dimen.common_space_hor_large)
                rightMargin = DimenUtils.dimenToPx(context, R.dimen.common_space_hor_large)
            }
        )

        val divider = View(context).apply {
            applySkin { separator(R.attr.wh_skin_support_color_separator) }
        }
        addContentView(
            divider,
            QMUIPriorityLinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1
            ).apply {
                topMargin = DimenUtils.dpToPx(context, 18)
                bottomMargin = DimenUtils.dpToPx(context, 10)
            }
        )

        val rowAIFemale = RowView(context).apply {
            titleView.text = "AI女声"
            // Each row has its own adapter built from modelName (an empty string when null) and
            // playListId, and forwards picks through onVoiceItemClick at click time; the secondary
            // constructor passes an empty playListId and the current voice id as modelName.
            val adapter = UnlockItemAdapter(modelName.orEmpty(), playListId)
            adapter.onItemClick = {
                onVoiceItemClick?.invoke(it)
            }
            recyclerView.adapter = adapter
        }
        addContentView(
            rowAIFemale,
            QMUIPriorityLinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DimenUtils.dpToPx(context, 8)
            }
        )

        val catalog = VoiceCatalog
        // The cast holds because the adapter was set just above; the female row lists
        // catalog.altPresetVoices while the male row gets presetVoices.
        with((rowAIFemale.recyclerView.adapter as UnlockItemAdapter)) {
            submitList(
                catalog.altPresetVoices
            )
        }

        val rowAIMale = RowView(context).apply {
            titleView.text = "AI男声"
            val adapter = UnlockItemAdapter(modelName.orEmpty(), playListId)
            adapter.onItemClick = {
                onVoiceItemClick?.invoke(it)
            }
            recyclerView.adapter = adapter
        }
        addContentView(
            rowAIMale,
            QMUIPriorityLinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DimenUtils.dpToPx(context, 8)
            }
        )

        (rowAIMale.recyclerView.adapter as UnlockItemAdapter).submitList(
            catalog.presetVoices
        )

    }

}

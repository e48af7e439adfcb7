/*
 * Shows one speech-to-text paragraph and manages two effects on its text layout model: a bold,
 * themed highlight for the playing range with a pulsing indicator, and a translucent fill for the
 * selection. Callers pass absolute offsets, and each method subtracts paragraph.start to get
 * offsets inside the paragraph. The last applied ranges and their remover handles are stored on
 * the paragraph object, not the holder, so they follow the paragraph across rebinding, and an
 * identical repeated range is skipped. The offset getters and computeRangeRect turn ranges into
 * vertical pixel positions inside the item view.
 */
package app.album2

import android.graphics.Typeface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import util.AttrResolver
import com.qmuiteam.qmui.skin.QMUISkinManager
import app.text.layout.LayoutAction
import app.text.layout.TextStyle
import dimen.DimenUtils
import app.theme.withAlpha
import com.tencent.wehear.R
import com.tencent.wehear.business.album.TrackSttItemView
import com.tencent.wehear.core.storage.entity.TrackSttParagraph

class TrackSttViewHolder(val sttItemView: TrackSttItemView) : RecyclerView.ViewHolder(sttItemView) {

    /** The item view under the name the lyrics fragments use. */
    val sttView: TrackSttItemView get() = sttItemView

    /**
     * While this is null, the range methods return -1 or false, or do nothing.
     */
    var paragraph: TrackSttParagraph? = null

    private var playing = false

    init {
        // Restarts the indicator animation after each relayout, but only while the indicator is
        // visible.
        sttItemView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (sttItemView.playIndicatorView.visibility == View.VISIBLE) {
                sttItemView.playIndicatorView.start()
            }
        }
    }

    /**
     * The indicator shows only when not playing and a highlight effect exists; while playing it is
     * stopped and hidden.
     */
    fun setPlaying(playing: Boolean) {
        this.playing = playing
        if (!playing && this.paragraph?.highlightRemover != null) {
            sttItemView.playIndicatorView.visibility = View.VISIBLE
            sttItemView.playIndicatorView.start()
        } else {
            sttItemView.playIndicatorView.stop()
            sttItemView.playIndicatorView.visibility = View.GONE
        }
    }

    /**
     * Returns the layout node y of the first highlighted character plus the top content padding,
     * or -1 if there is no highlight or no node.
     */
    fun getHighlightStartOffset(): Int {
        val paragraph = paragraph ?: return -1
        if (paragraph.lastHighlightStart < 0) {
            return -1
        }

        return paragraph.model
            ?.findNode(paragraph.lastHighlightStart - paragraph.start)
            ?.let {
                it.y + sttItemView.contentPaddingVer
            } ?: -1
    }

    fun getHighlightEndOffset(): Int {
        val paragraph = paragraph ?: return -1
        if (paragraph.lastHighlightEnd < 0) {
            return -1
        }

        return paragraph.model
            ?.findNode(paragraph.lastHighlightEnd - paragraph.start - 1)
            ?.let {
                it.y + it.height + sttItemView.contentPaddingVer
            } ?: -1
    }

    fun computeRangeRect(start: Long, end: Long, info: TextRangeInfo): Boolean {
        val paragraph = paragraph ?: return false
        val targetStart = start - paragraph.start
        val targetEnd = end - paragraph.start
        // Rejects ranges outside the text. For example, with paragraph.start 100 and a text length
        // of 50, the range 120..160 becomes 20..60 and fails because 60 > 50. Only top and bottom
        // of info are written.
        if (targetStart < 0 || targetEnd < targetStart
            || targetEnd > (paragraph.model?.text?.length ?: 0)
        ) {
            return false
        }

        val node1 = paragraph.model?.findNode(targetStart.toInt()) ?: return false
        val node2 = paragraph.model?.findNode((targetEnd - 1).toInt()) ?: return false
        val top = node1.y.toFloat() + sttItemView.contentPaddingVer
        val bottom = node2.y.toFloat() + node2.height + sttItemView.contentPaddingVer
        info.top = top
        info.bottom = bottom
        return true
    }

    fun applyHighlight(start: Int, end: Int) {
        val paragraph = paragraph ?: return
        val model = paragraph.model ?: return
        // An empty or negative range clears the old highlight rather than leaving it in place.
        if (start < 0 || end < 0 || end <= start) {
            clearHighlight()
            return
        }
        if (start == paragraph.lastHighlightStart && end == paragraph.lastHighlightEnd) {
            return
        }

        // The stored values are the caller's absolute offsets before clamping, so the duplicate
        // check above compares like with like.
        paragraph.lastHighlightStart = start
        paragraph.lastHighlightEnd = end
        paragraph.highlightRemover?.remove()

        // The fallback node's start serves as the upper bound for clamping.
        val textLength = model.fallbackNode.start
        var actualStart = start - paragraph.start
        if (actualStart < 0) {
            actualStart = 0
        }
        if (actualStart > textLength) {
            actualStart = textLength
        }
        // The exclusive end becomes an inclusive local index. For example, with paragraph.start
        // 100, the range 105..112 gives 5..11.
        var actualEnd = end - paragraph.start - 1
        if (actualEnd > textLength) {
            actualEnd = textLength
        }
        // This happens when the range ends before the paragraph. For example, the range 90..95
        // with paragraph.start 100 gives 0..-6, and the stored range is reset.
        if (actualStart > actualEnd) {
            clearHighlight()
            return
        }

        val hostView = itemView

        val startNode = model.findNode(actualStart)
        if (startNode != null) {
            // Moves the indicator to the first highlighted line, 3dp below its top.
            sttItemView.playIndicatorOffsetHelper.setTopAndBottomOffset(
                startNode.y + sttItemView.contentPaddingVer + DimenUtils.dp(hostView, 3)
            )
        }
        if (startNode != null && !playing) {
            sttItemView.playIndicatorView.visibility = View.VISIBLE
            sttItemView.playIndicatorView.start()
        } else {
            sttItemView.playIndicatorView.stop()
            sttItemView.playIndicatorView.visibility = View.GONE
        }

        // The remover is kept on the paragraph so the next apply, or clearHighlight, can undo this
        // effect.
        paragraph.highlightRemover = model.unsafeAddEffect(
            actualStart,
            actualEnd,
            listOf(-1, -3),
            object : LayoutAction {
                override fun applyTo(style: TextStyle) {
                    // The colour is resolved when the style is applied, from the current skin
                    // theme, falling back to the context theme.
                    val theme =
                        QMUISkinManager.defaultInstance(hostView.context).currentTheme ?: hostView.context.theme
                    style.textColor = AttrResolver.resolveColor(
                        theme,
                        R.attr.wh_skin_support_color_17
                    )
                    style.typeface = Typeface.DEFAULT_BOLD
                }
            }
        )
        sttItemView.postInvalidate()
    }

    fun applySelection(start: Int, end: Int) {
        val paragraph = paragraph ?: return
        val model = paragraph.model ?: return
        // Unlike the highlight, a range with end equal to start is accepted here.
        if (start < 0 || end < 0 || end < start) {
            clearSelection()
            return
        }
        if (start == paragraph.lastSelectionStart && end == paragraph.lastSelectionEnd) {
            return
        }

        paragraph.lastSelectionStart = start
        paragraph.lastSelectionEnd = end
        paragraph.selectionRemover?.remove()

        val textLength = model.fallbackNode.start
        var actualStart = start - paragraph.start
        if (actualStart < 0) {
            actualStart = 0
        }
        if (actualStart > textLength) {
            actualStart = textLength
        }
        // The selection end is used as given, not minus 1, and is clamped to 0..textLength.
        var actualEnd = end - paragraph.start
        if (actualEnd < 0) {
            actualEnd = 0
        }
        if (actualEnd > textLength) {
            actualEnd = textLength
        }
        if (actualStart > actualEnd) {
            return
        }

        val hostView = itemView
        paragraph.selectionRemover = model.unsafeAddEffect(
            actualStart,
            actualEnd,
            listOf(-2),
            object : LayoutAction {
                override fun applyTo(style: TextStyle) {
                    val theme =
                        QMUISkinManager.defaultInstance(hostView.context).currentTheme ?: hostView.context.theme
                    val color = AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_17)
                    // The fill is the accent colour at 12% alpha.
                    style.fillColor = color.withAlpha(0.12f)
                }
            }
        )
        sttItemView.postInvalidate()
    }

    fun clearHighlight() {
        // Resetting the stored range keeps the next applyHighlight from being skipped as a
        // duplicate. The view is invalidated only when an effect was actually removed.
        paragraph?.apply {
            lastHighlightStart = -1
            lastHighlightEnd = -1
            highlightRemover?.let {
                it.remove()
                sttItemView.invalidate()
            }
            highlightRemover = null
        }

        // The indicator is hidden even when no paragraph is bound.
        sttItemView.playIndicatorView.stop()
        sttItemView.playIndicatorView.visibility = View.GONE
    }

    fun clearSelection() {
        // Resetting the stored range keeps the next applySelection from being skipped as a
        // duplicate.
        paragraph?.apply {
            lastSelectionStart = -1
            lastSelectionEnd = -1
            selectionRemover?.let {
                it.remove()
                sttItemView.invalidate()
            }
            selectionRemover = null
        }
    }
}

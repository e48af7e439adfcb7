/*
 * Feeds speech-to-text paragraphs to a RecyclerView and keeps two overlays on them: a playback
 * highlight that follows a time range, and a drag selection over positions. onBindViewHolder only
 * attaches the paragraph and its text. Both overlays are painted on the holders held in
 * boundHolders, so the attach, detach and recycle callbacks must keep that list in step.
 * updatePlaybackPosition moves playingIndex with binarySearchParagraph. startSelection,
 * extendSelection and restoreSelection maintain startPos, endPos, their nodes and their holder
 * indexes.
 */
package com.tencent.wehear.business.album

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.activity.LogTagOwner
import app.album2.TrackSttParagraphDiff
import app.album2.TrackSttViewHolder
import app.AppExtensionsKt
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import com.tencent.wehear.core.storage.entity.TrackSttParagraph

class TrackSttAdapter :
    ListAdapter<TrackSttParagraph, TrackSttViewHolder>(TrackSttParagraphDiff.paragraphDiffCallback),
    LogTagOwner {
    /**
     * 当前播放的时间范围
     */
    private var selectionStartTime: Long = -1
    private var selectionEndTime: Long = -1

    /**
     * 当前播放的段落索引，-1表示无
     */
    internal var playingIndex: Int = -1
    /**
     * Passed to setPlaying on every bound holder, both by setEditMode and again on each attach.
     */
    private var editMode: Boolean = false
    internal var selectionStartNode: TrackSTTPosInfoNode? = null
    internal var selectionEndNode: TrackSTTPosInfoNode? = null

    /**
     * Holds the holders currently attached to the window, added on attach and removed on detach,
     * recycle or failed recycle. Every repaint walks only this list, so off-screen rows catch up
     * when they reattach.
     */
    private val boundHolders = ArrayList<TrackSttViewHolder>()

    /**
     * 选择的起始item
     */
    var startHolderIndex = -1

    var endHolderIndex = -1

    /**
     * 选择区间的起始位置
     */
    var startPos = -1

    /**
     * 选择结束位置 包含
     */
    var endPos = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackSttViewHolder {
        return TrackSttViewHolder(TrackSttItemView(parent.context))
    }

    /**
     * requestLayout is needed because TrackSttItemView measures its height from the laid-out text,
     * so a new paragraph can change the row height.
     */
    override fun onBindViewHolder(holder: TrackSttViewHolder, position: Int) {
        val paragraph = getItem(position)
        holder.paragraph = paragraph
        holder.sttItemView.lineLayout.textSource = paragraph.model
        holder.sttItemView.requestLayout()
    }

    /**
     * Returns null rather than throwing for out-of-range indexes. extendSelection relies on this
     * when its converted index falls outside the list.
     */
    fun getParagraph(index: Int): TrackSttParagraph? {
        return if (index in 0 until itemCount) {
            getItem(index)
        } else {
            null
        }
    }

    /**
     * Negative times, or a repeat of the stored range, return at once. If the current paragraph
     * still contains startTime, only the highlight is refreshed. Otherwise the search is narrowed
     * to the paragraphs before or after playingIndex, and the old row is cleared with
     * applyHighlight(-1, -1).
     */
    fun updatePlaybackPosition(startTime: Long, endTime: Long) {
        if (startTime < 0 || endTime < 0) return
        if (selectionStartTime == startTime && selectionEndTime == endTime) return
        selectionStartTime = startTime
        selectionEndTime = endTime

        // 检查当前段落是否仍然应该播放
        val shouldContinuePlaying = if (playingIndex >= 0 && playingIndex < itemCount) {
            val playingParagraph = getItem(playingIndex)
            startTime >= playingParagraph.start && startTime < playingParagraph.end
        } else {
            false
        }

        if (!shouldContinuePlaying) {
            // 需要查找新的段落
            val newPlayingIndex = if (playingIndex >= 0 && playingIndex < itemCount) {
                val playingParagraph = getItem(playingIndex)
                if (startTime < playingParagraph.start) {
                    // 在当前段落之前，向前查找
                    findHolderAtIndex(playingIndex)?.applyHighlight(-1, -1)
                    val searchEnd = playingIndex - 1
                    if (searchEnd < 0) {
                        playingIndex = -1
                        return
                    }
                    binarySearchParagraph(0, searchEnd, startTime)
                } else {
                    // 在当前段落之后，向后查找
                    val searchStart = playingIndex + 1
                    if (searchStart >= itemCount) {
                        // 没有更多段落，清除当前高亮
                        findHolderAtIndex(playingIndex)?.applyHighlight(-1, -1)
                        playingIndex = -1
                        return
                    }
                    // Here startTime lies in the gap between the current paragraph and the next
                    // one's start. The current row keeps the highlight with the new times, and
                    // playingIndex stays unchanged.
                    if (startTime < getItem(searchStart).start) {
                        findHolderAtIndex(playingIndex)?.applyHighlight(
                            startTime.toInt(),
                            endTime.toInt()
                        )
                        return
                    } else {
                        findHolderAtIndex(playingIndex)?.applyHighlight(-1, -1)
                        binarySearchParagraph(searchStart, itemCount - 1, startTime)
                    }
                }
            } else {
                // 首次查找或playingIndex无效，使用二分查找
                binarySearchParagraph(0, itemCount - 1, startTime)
            }

            // 更新播放索引
            playingIndex = newPlayingIndex
        }

        // 只显示当前播放段落的高亮
        if (playingIndex  >=0){
            // Times are truncated to Int for the holder. A -1 from the search skips this step, so
            // no row is highlighted.
            findHolderAtIndex(playingIndex)?.applyHighlight(startTime.toInt(), endTime.toInt())
        }
    }

    /**
     * Resets only the selection positions and repaints; nodes, holder indexes and selectState are
     * left as they were.
     */
    fun clearHighlight() {
        startPos = -1
        endPos = -1
        boundHolders.forEach {
            it.clearSelection()
        }
    }

    fun hasSelection(): Boolean {
        return startPos != -1 && endPos != -1
    }

    fun startSelection(
        viewHolder: TrackSttViewHolder,
        startNode: TrackSTTPosInfoNode,
        endNode: TrackSTTPosInfoNode
    ) {
        // 开始选择，向下拖动
        selectState = SELECT_STATE_NONE
        // absoluteAdapterPosition counts rows of the whole RecyclerView adapter, so holder indexes
        // can differ from list indexes when other rows precede this adapter.
        startHolderIndex = viewHolder.absoluteAdapterPosition
        selectionStartNode = startNode
        startPos = startNode.posInfo.posStart.toInt()
        endHolderIndex = startHolderIndex
        // endPos is inclusive, hence posEnd - 1: a node spanning 40 to 46 selects 40 through 45.
        endPos = (endNode.posInfo.posEnd - 1).toInt()
        selectionEndNode = endNode

        viewHolder.applySelection(startPos, endPos)
        AppExtensionsKt.vibrate(viewHolder.itemView.context, 10L)
    }

    fun restoreSelection(
        startHolderIndex: Int,
        startSelectionNode: TrackSTTPosInfoNode,
        startPos: Int,
        endHolderIndex: Int,
        endSelectionNode: TrackSTTPosInfoNode,
        endPos: Int,
    ) {
        selectState = SELECT_STATE_NONE
        this.startHolderIndex = startHolderIndex
        this.selectionStartNode = startSelectionNode
        this.startPos = startPos
        this.endHolderIndex = endHolderIndex
        this.endPos = endPos
        this.selectionEndNode = endSelectionNode

        boundHolders.forEach {
            // Tests overlap with the paragraph's start to end range, then clamps. A selection of
            // 120..340 over a paragraph of 300..500 paints 300..340, while a paragraph of 100..110
            // is cleared.
            if (this.startPos < it.paragraph!!.end && this.endPos >= it.paragraph!!.start) {
                val start = this.startPos.coerceAtLeast(it.paragraph!!.start)
                val end = this.endPos.coerceAtMost(it.paragraph!!.end - 1)
                it.applySelection(start, end)
            } else {
                it.clearSelection()
            }
        }
    }


    fun setEditMode(enabled: Boolean) {
        editMode = enabled
        boundHolders.forEach {
            it.setPlaying(editMode)
        }
    }

    /**
     * Reapplies both overlays from stored state because a row scrolling back in may have missed
     * updates. The highlight needs endTime after the paragraph start, while the selection's
     * inclusive end may equal it.
     */
    override fun onViewAttachedToWindow(holder: TrackSttViewHolder) {
        // 应用当前高亮状态
        boundHolders.add(holder)
        val startTimeInt = selectionStartTime.toInt()
        val endTimeInt = selectionEndTime.toInt()
        if (holder.paragraph != null && endTimeInt > holder.paragraph!!.start && startTimeInt < holder.paragraph!!.end) {
            holder.applyHighlight(startTimeInt, endTimeInt)
        } else {
            holder.clearHighlight()
        }

        val start = startPos
        val end = endPos
        if (holder.paragraph != null && end >= holder.paragraph!!.start && start < holder.paragraph!!.end) {
            holder.applySelection(start, end)
        } else {
            holder.clearSelection()
        }
        holder.setPlaying(editMode)

    }

    override fun onViewDetachedFromWindow(holder: TrackSttViewHolder) {
        boundHolders.remove(holder)
        holder.clearSelection()
        holder.clearHighlight()
    }

    override fun onViewRecycled(holder: TrackSttViewHolder) {
        boundHolders.remove(holder)
        holder.clearHighlight()
        holder.clearSelection()
    }

    /**
     * Returning false keeps the view out of the recycled pool, after it leaves boundHolders with
     * both overlays cleared.
     */
    override fun onFailedToRecycleView(holder: TrackSttViewHolder): Boolean {
        boundHolders.remove(holder)
        holder.clearHighlight()
        holder.clearSelection()
        return false
    }

    /**
     * Searches only attached holders by bindingAdapterPosition, so it returns null for off-screen
     * rows. The callers' highlight changes are then skipped until onViewAttachedToWindow reapplies
     * them.
     */
    fun findHolderAtIndex(index: Int): TrackSttViewHolder? {
        return boundHolders.find { it.bindingAdapterPosition == index }
    }

    /**
     * 在指定范围内用二分查找找到包含给定时间的段落
     * 
     * @param startIndex 搜索起始索引
     * @param endIndex 搜索结束索引
     * @param time 当前时间
     * @return 找到的段落索引，如果未找到则返回-1
     */
    fun binarySearchParagraph(startIndex: Int, endIndex: Int, time: Long): Int {
        // Assumes paragraphs are sorted by start and do not overlap. A time before the first
        // paragraph in range gives -1, and a time at or after the last one's start gives that
        // index. In a gap, the preceding paragraph wins: with 0..1000, 1200..2000, 3000..4000 and
        // time 1100, mid 1 starts later, right drops to 0, and the left == right check returns 0.
        if (itemCount <= 0) return -1

        var left = startIndex.coerceAtLeast(0)
        var right = endIndex.coerceAtMost(itemCount - 1)

        val leftParagraph = getItem(left)
        val rightParagraph = getItem(right)

        if (time < leftParagraph.start) return -1
        if (time < leftParagraph.end) return left
        if (time >= rightParagraph.start) return right

        // 二分查找
        while (left <= right) {
            if (left == right && getItem(left).start <= time) {
                return left
            }
            val mid = (left + right) / 2
            val midParagraph = getItem(mid)
            if (midParagraph.start <= time && midParagraph.end > time) {
                return mid
            }

            if (time < midParagraph.start) {
                right = mid - 1
            } else {
                left = mid + 1
            }
        }
        return right
    }

    /**
     * Negative positions are ignored. While selectState is NONE, the first position outside
     * startPos..endPos fixes the drag direction; a position inside changes nothing but the
     * repaint. Dragging past the opposite end flips the direction. The old far end then becomes
     * the anchor, inside the same node if it has positions left, otherwise from the neighbouring
     * node.
     */
    fun extendSelection(
        holderIndex: Int,
        paragraph: TrackSttParagraph,
        selectionNode: TrackSTTPosInfoNode,
        selectionPos: Int
    ) {
        if (selectionPos < 0) {
            return
        }
        val end = endPos
        val start = startPos
        // Determine drag direction
        if (selectState == SELECT_STATE_NONE) {
            if (selectionPos < start) {
                selectState = SELECT_STATE_UP
            } else if (selectionPos > end) {
                selectState = SELECT_STATE_DOWN
            }
        }

        if (selectState == SELECT_STATE_UP) {
            if (selectionPos <= end) {
                startPos = selectionPos
                startHolderIndex = holderIndex
                selectionStartNode = selectionNode
            } else {
                val oldEndNode = selectionEndNode ?: return
                selectState = SELECT_STATE_DOWN

                if (end < oldEndNode.posInfo.posEnd - 1) {
                    startPos = endPos + 1
                    selectionStartNode = oldEndNode
                } else {
                    selectionStartNode = oldEndNode.next ?: return
                    startPos = selectionStartNode!!.posInfo.posStart.toInt()
                }
                // Holder indexes count the rows before this adapter; paragraph is the one at holderIndex.
                startHolderIndex = if (getParagraph(endHolderIndex - holderIndex + currentList.indexOf(paragraph))?.let { it.end <= startPos } == true) {
                    endHolderIndex + 1
                } else {
                    endHolderIndex
                }

                endPos = selectionPos
                endHolderIndex = holderIndex
                selectionEndNode = selectionNode
            }
        } else if (selectState == SELECT_STATE_DOWN) {
            if (selectionPos < start) {
                selectState = SELECT_STATE_UP

                val oldStartNode = selectionStartNode ?: return
                if (start >= oldStartNode.posInfo.posStart + 1) {
                    endPos = startPos - 1
                    selectionEndNode = selectionStartNode
                } else {
                    selectionEndNode = oldStartNode.prev ?: return
                    endPos = (selectionEndNode!!.posInfo.posEnd - 1).toInt()
                }
                // Mirrors the upward case: the anchor moves to the previous row when the converted
                // paragraph starts after the new endPos.
                endHolderIndex = if (getParagraph(startHolderIndex - holderIndex + currentList.indexOf(paragraph))?.let { it.start > endPos } == true) {
                    startHolderIndex - 1
                } else {
                    startHolderIndex
                }

                startPos = selectionPos
                startHolderIndex = holderIndex
                selectionStartNode = selectionNode
            } else {
                endHolderIndex = holderIndex
                endPos = selectionPos
                selectionEndNode = selectionNode
            }
        }

        // The same overlap-and-clamp repaint as restoreSelection, run after every change.
        boundHolders.forEach {
            if (this.startPos < it.paragraph!!.end && this.endPos >= it.paragraph!!.start) {
                val currStart = this.startPos.coerceAtLeast(it.paragraph!!.start)
                val currEnd = this.endPos.coerceAtMost(it.paragraph!!.end - 1)
                it.applySelection(currStart, currEnd)
            } else {
                it.clearSelection()
            }
        }
    }

    /**
     * 在整个段落列表中查找包含给定时间的段落
     * 
     * @param time 当前时间
     * @return 找到的段落索引，如果未找到则返回-1
     */
    fun findParagraphIndex(time: Int): Int {
        // Widens time to Long and searches the whole list. The result is -1 when the list is empty
        // or time is before the first paragraph.
        return binarySearchParagraph(0, itemCount - 1, time.toLong())
    }

    /**
     * Distinct tags for the drag direction; the code only compares them for equality.
     */
    companion object {
        private const val SELECT_STATE_NONE = 1
        private const val SELECT_STATE_UP = 3
        private const val SELECT_STATE_DOWN = 2
    }

    /**
     * startSelection and restoreSelection reset this to NONE, so the next drag decides its
     * direction anew.
     */
    var selectState = SELECT_STATE_NONE
    
}

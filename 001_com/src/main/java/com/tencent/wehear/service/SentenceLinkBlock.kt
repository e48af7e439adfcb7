/*
 * Wraps each segment in a node holding its slice of text and inserts the nodes into a list whose
 * ends live in the shared head and tail references, so a second run extends the same list.
 */
package com.tencent.wehear.service

import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfo
import kotlin.jvm.internal.Ref

internal class SentenceLinkBlock(
    private val segments: List<TrackSTTPosInfo>?,
    private val head: Ref.ObjectRef<TrackSTTPosInfoNode?>,
    private val text: String,
    private val tail: Ref.ObjectRef<TrackSTTPosInfoNode?>,
) {

    // Links the segments into a doubly linked list ordered by start index.
    fun run() {
        val items = segments ?: return

        for (seg in items) {
            // posStart and posEnd are converted to Int and must lie within text with start ≤ end,
            // or substring throws.
            val q = TrackSTTPosInfoNode(seg, text.substring(seg.posStart.toInt(), seg.posEnd.toInt()))

            var curHead = head.element
            if (curHead == null) {
                curHead = q
                head.element = curHead
                tail.element = curHead
                continue
            }

            val curTail = tail.element!!
            // In-order input takes this tail append; equal starts go after existing nodes, which
            // keeps the input order.
            if (seg.posStart >= curTail.posInfo.posStart) {
                curTail.next = q
                q.prev = curTail
                tail.element = q
                continue
            }

            // walk back from the tail to find the node to insert after
            var anchor: TrackSTTPosInfoNode? = curTail.prev
            // Stops at the last node whose start is ≤ the new one. With starts 1, 5, 9 and a new
            // 4, it stops at 1, giving 1, 4, 5, 9.
            while (anchor != null && anchor.posInfo.posStart > seg.posStart) {
                anchor = anchor.prev
            }
            if (anchor == null) {
                curHead.prev = q
                q.next = curHead
                head.element = q
                continue
            }

            q.prev = anchor
            q.next = anchor.next
            (anchor.next)?.prev = q
            anchor.next = q
        }
    }

}

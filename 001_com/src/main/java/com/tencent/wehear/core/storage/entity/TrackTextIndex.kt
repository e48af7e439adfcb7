package com.tencent.wehear.core.storage.entity

/** The time ranges one model version gives for the positions of a track's text. */
class TrackTextIndex(val version: String, val posInfos: List<TrackSTTPosInfo>) {
    private var linkedFor: String? = null
    private var head: TrackSTTPosInfoNode? = null
    private var tail: TrackSTTPosInfoNode? = null

    /**
     * Links the non-empty ranges in order of posStart (equal starts keep their stored order), each
     * with its piece of text. The chain is built once per text, so head and tail belong together.
     */
    @Synchronized
    fun link(text: String): Pair<TrackSTTPosInfoNode?, TrackSTTPosInfoNode?> {
        if (linkedFor !== text) {
            var first: TrackSTTPosInfoNode? = null
            var last: TrackSTTPosInfoNode? = null
            posInfos.filter { it.posStart != it.posEnd }.sortedBy { it.posStart }.forEach {
                val node = TrackSTTPosInfoNode(it, text.substring(it.posStart.toInt(), it.posEnd.toInt()))
                if (last == null) {
                    first = node
                } else {
                    last!!.next = node
                    node.prev = last
                }
                last = node
            }
            head = first
            tail = last
            linkedFor = text
        }
        return head to tail
    }
}

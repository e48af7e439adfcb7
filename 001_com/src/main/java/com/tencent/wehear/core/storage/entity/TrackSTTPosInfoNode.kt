package com.tencent.wehear.core.storage.entity

class TrackSTTPosInfoNode(val posInfo: TrackSTTPosInfo, val text: String) {

    var next: TrackSTTPosInfoNode? = null

    var prev: TrackSTTPosInfoNode? = null

    /**
     * Returns the elapsed fraction of this span, clamped to 0..1. For example, span 1000–3000 with
     * ms 1500 gives 0.25. A zero-length span gives 1.
     */
    fun percent(ms: Long): Float {
        return when {
            ms <= posInfo.msStart -> 0F
            ms >= posInfo.msEnd -> 1F
            posInfo.msEnd - posInfo.msStart > 0 ->
                (ms.toFloat() - posInfo.msStart) / (posInfo.msEnd - posInfo.msStart)
            else -> 1F
        }
    }

    override fun toString(): String {
        return "${posInfo.posStart}-${posInfo.posEnd}"
    }


    companion object {
        /** The first range of the index's chain over text. */
        fun parseHead(text: String, index: TrackTextIndex): TrackSTTPosInfoNode? = index.link(text).first

        /** The last range of the index's chain over text. */
        fun parseTail(text: String, index: TrackTextIndex): TrackSTTPosInfoNode? = index.link(text).second
    }
}

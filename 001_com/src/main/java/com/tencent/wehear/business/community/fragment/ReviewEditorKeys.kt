package com.tencent.wehear.business.community.fragment

/** Keys under which review editor drafts are kept. */
object ReviewEditorKeys {
    /** The prefix of an album's review draft key; the album id follows it. */
    fun prefix(): String = "review_"
}

package com.tencent.wehear.core.storage.entity

/** A stored item of a list that is looked up by its [id]. */
interface EntityItem {
    val id: String
}

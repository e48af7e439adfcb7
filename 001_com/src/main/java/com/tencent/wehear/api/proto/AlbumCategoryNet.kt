/*
 * Category tree node with an id, a title and optional nested subcategories, mapped to JSON.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AlbumCategoryNet {
    var categoryId: Long = 0
    var subCategories: List<AlbumCategoryNet>? = null
    var title: String = ""
}

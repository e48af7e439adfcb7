/*
 * Holds a decoded list of TagItem values, with Moshi generating its JSON adapter.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.storage.entity.TagItem

@JsonClass(generateAdapter = true)
class TagListResult(val tagList: List<TagItem>)

/*
 * Request body of four properties, each with a default, converted to and from JSON by Moshi.
 */
package com.tencent.wehear.core.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CHLogPostBody(val itemname: String = "", val extra: String = "", val vid: Long = 0, val pf: Int = 2)

/*
 * Serializable entry that names an item by type and id, with optional extra JSON; patch defaults
 * to false and extra to null.
 */
package com.tencent.weread.ds.hear.rn

import app.hear.jsontype.JsonType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class RnUpdateExtra(
    val type: JsonType,
    val id: String,
    val patch: Boolean = false,
    val extra: JsonObject? = null
)

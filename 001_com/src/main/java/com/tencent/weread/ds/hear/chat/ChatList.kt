/*
 * Groups raw JSON messages under one vid; missing msgs decode as an empty list.
 */
package com.tencent.weread.ds.hear.chat

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class ChatList(val vid:Long,val msgs:List<JsonObject> = emptyList())

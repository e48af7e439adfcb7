/*
 * Serializable wrapper around a string-to-string map; the LinkedHashMap keeps entries in insertion
 * order.
 */
package com.tencent.weread.ds.cache

import kotlinx.serialization.Serializable

@Serializable
internal data class PersistenceData(val dataMap: LinkedHashMap<String, String> = LinkedHashMap())

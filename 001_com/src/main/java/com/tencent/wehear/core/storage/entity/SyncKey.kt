/*
 * Holds an id's sync key, with maxIdx defaulting to 0 and total to -1.
 */
package com.tencent.wehear.core.storage.entity

class SyncKey(val id: Long, val syncKey: Long, val maxIdx: Int = 0, val total: Int = -1)

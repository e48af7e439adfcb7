/*
 * Serializable request with nullable data and standard strings; selectMode is false when absent.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable

@Serializable
data class RnUpsertReq(val data: String?, val standard: String?, val selectMode: Boolean = false)

/*
 * Serializable wrapper around a mutable list of listen items, which can be changed in place.
 */
package com.tencent.weread.ds.hear.report

import kotlinx.serialization.Serializable

@Serializable
data class ReportFailedItems(
    val items: MutableList<ReportListenItem>
)

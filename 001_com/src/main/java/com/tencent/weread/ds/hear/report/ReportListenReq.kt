/*
 * Serializable request body that carries the listen items under the albumIds key.
 */
package com.tencent.weread.ds.hear.report

import kotlinx.serialization.Serializable

@Serializable
data class ReportListenReq(
    val albumIds: List<ReportListenItem>
)

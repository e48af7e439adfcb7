package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable

/**
 * Name is required; a missing strModels decodes as an empty list.
 */
@Serializable
data class RnSaveModelsReq(
    val name: String,
    val strModels: List<String> = listOf(),
)

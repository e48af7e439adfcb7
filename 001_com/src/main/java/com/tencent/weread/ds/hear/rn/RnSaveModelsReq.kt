package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable

/**
 * Name is required; a missing strModels decodes as an empty list.
 */
@Serializable
data class RnSaveModelsReq(
    val name: String,
    val strModels: List<String> = listOf(),
) {
    /** The model type, sent as name. */
    val type: String get() = name
    val models: List<String> get() = strModels
}

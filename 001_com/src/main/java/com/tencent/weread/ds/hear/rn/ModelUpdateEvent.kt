/*
 * Serializable payload for a model change: a JsonType, a WizardAction and a set of local ids are
 * required, while the target, operation type, album, track and remote ids default to null.
 */
package com.tencent.weread.ds.hear.rn

import app.hear.jsontype.JsonType
import kotlinx.serialization.Serializable
import app.reactnative.wizard.NamedItem
import app.reactnative.wizard.WizardAction

/**
 * 数据模型更新事件，事件名为 NativeModelUpdate。
 */
@Serializable
data class ModelUpdateEvent(
    val type: JsonType,
    val action: WizardAction,
    val localId: Set<String>,
    val targetVid: Long? = null,
    val operType: Int? = null,
    val albumId: String? = null,
    val trackId: String? = null,
    val remoteId: Set<String>? = null,
) {

    companion object : NamedItem {
        override val name: String = "NativeModelUpdate"
    }
}

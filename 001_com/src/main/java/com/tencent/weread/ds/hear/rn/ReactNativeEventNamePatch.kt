/*
 * Reads an event name from the JSON key "subevent" and exposes it as the NamedItem name.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.reactnative.wizard.NamedItem

@Serializable
data class ReactNativeEventNamePatch(
    @SerialName("subevent") override val name: String
) : NamedItem

/*
 * A serializable value pairing a bundle name with a module name; data-class equality compares all
 * three fields.
 */
package com.tencent.wehear.reactnative

import java.io.Serializable

data class RNModule(
    val bundleName: String,
    val moduleName: String,
    val isAppVersionRelated: Boolean = true,
) : Serializable

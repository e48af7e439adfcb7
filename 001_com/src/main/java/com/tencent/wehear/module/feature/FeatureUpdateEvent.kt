/*
 * An immutable holder of key, value type and value, which FeatureManager's store posts after each
 * put.
 */
package com.tencent.wehear.module.feature

class FeatureUpdateEvent(
    val name: String,
    val type: FeatureValueType,
    val value: Any?
)

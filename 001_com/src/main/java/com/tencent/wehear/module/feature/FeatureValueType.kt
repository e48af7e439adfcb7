/*
 * Tags which FeatureManager put method produced an update event: Int, String or Bool.
 */
package com.tencent.wehear.module.feature

enum class FeatureValueType {
    Int, String, Bool;
}

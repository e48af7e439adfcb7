/*
 * An extension that returns false for every RNModule, whatever its fields.
 */
package com.tencent.wehear.reactnative

fun RNModule.canSubNavInExplore(): Boolean = false

/*
 * Holds one nav-bar button's side, label, optional color, tag and disabled state.
 */
package com.tencent.wehear.reactnative.fragments

data class NavBarButtonData(
    val isLeft: Boolean,
    val itemText: String,
    val itemColor: Int?,
    val itemTag: String,
    val itemDisabled: Boolean
)

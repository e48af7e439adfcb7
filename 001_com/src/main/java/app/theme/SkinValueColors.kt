package app.theme

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

// Colour names the skin blocks use for the builder's own rules.

fun QMUISkinValueBuilder.backgroundColor(attr: Int): QMUISkinValueBuilder = background(attr)

fun QMUISkinValueBuilder.borderColor(attr: Int): QMUISkinValueBuilder = border(attr)

/** Colours the top and bottom separators alike; which one shows is set on the layout itself. */
fun QMUISkinValueBuilder.separatorColor(attr: Int): QMUISkinValueBuilder = topSeparator(attr).bottomSeparator(attr)

fun QMUISkinValueBuilder.dividerColor(attr: Int): QMUISkinValueBuilder = bottomSeparator(attr)

fun QMUISkinValueBuilder.tint(attr: Int): QMUISkinValueBuilder = tintColor(attr)

fun QMUISkinValueBuilder.strokeColor(attr: Int): QMUISkinValueBuilder = border(attr)

fun QMUISkinValueBuilder.separator(attr: Int): QMUISkinValueBuilder = separatorColor(attr)

fun QMUISkinValueBuilder.separatorTint(attr: Int): QMUISkinValueBuilder = separatorColor(attr)

fun QMUISkinValueBuilder.divider(attr: Int): QMUISkinValueBuilder = separatorColor(attr)

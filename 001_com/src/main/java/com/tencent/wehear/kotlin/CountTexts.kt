package com.tencent.wehear.kotlin

import android.text.SpannableStringBuilder
import format.formatCount
import span.appendDinRegularSpan

/** Appends text in the number style the player's info line uses. */
fun SpannableStringBuilder.appendStyled(text: CharSequence): SpannableStringBuilder = appendDinRegularSpan(text)

/** A count as the lists show it (12345 gives "1.2w"), in the number style, ready to append a unit to. */
fun Long.toCountText(): SpannableStringBuilder = SpannableStringBuilder().appendStyled(formatCount())

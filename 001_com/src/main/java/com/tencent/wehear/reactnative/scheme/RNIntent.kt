/*
 * Holds the outcome of resolving one scheme: a success flag, an optional launch intent, its target
 * activity class and the transition.
 */
package com.tencent.wehear.reactnative.scheme

import android.app.Activity
import android.content.Intent
import com.tencent.wehear.reactnative.fragments.TransitionType

internal class RNIntent(
    val ret: Boolean,
    val intent: Intent?,
    val cls: Class<out Activity>?,
    val transitionType: TransitionType
)

package com.tencent.wehear.reactnative.view

import android.content.Context
import com.tencent.wehear.ui.director.view.LightView

/**
 * Builds a LightView from a builder block: the block's draw action, states and pressable flag go
 * to the view, and its onAttach action runs when the view is clicked.
 */
@Suppress("UNCHECKED_CAST")
fun LightView.Companion.buildView(context: Context, content: (LightView.Companion.Builder) -> Unit): LightView {
    val builder = LightView.Companion.Builder(context).apply(content)
    val view = LightView(context, false, builder.onDraw ?: {})
    builder.states.forEach { view.registerState(it as LightView.StateImpl<Any?>) }
    view.setPressable(builder.pressable)
    builder.onAttach?.let { action -> view.setOnClickListener { action(view) } }
    return view
}

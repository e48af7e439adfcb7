/*
 * A shared LightView draw callback that draws nothing when invoked.
 */
package com.tencent.wehear.ui.director.view

object LightViewNoopAction : (LightView.DrawContext) -> Unit {
    override fun invoke(drawContext: LightView.DrawContext) {
    }
}

/*
 * An EmojiPanel built with a skin color attribute and spacing from EmojiPanelSkin, then skinned
 * once in its constructor through EmojiPanelSkin.applyPanelSkin.
 */
package com.tencent.wehear.ui.editor

import android.content.Context
import android.util.AttributeSet
import androidx.compose.ui.platform.EditorControllers
import com.tencent.wehear.R
import com.tencent.weread.component.emoji.view.EmojiPanel
import app.emoji.skin.EmojiPanelSkin

class WHEmojiPanel(context: Context, attrs: AttributeSet?): EmojiPanel(
    context,
    attrs,
    R.attr.wh_skin_support_color_06,
    EmojiPanelSkin.createSpacing(context)
) {
    init {
        EmojiPanelSkin.applyPanelSkin(this, EditorControllers.a)
    }
}

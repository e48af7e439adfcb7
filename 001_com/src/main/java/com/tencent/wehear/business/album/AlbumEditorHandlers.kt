package com.tencent.wehear.business.album

import com.tencent.wehear.ui.input.BaseCommentInputLayout

// The album editor's click handlers under the names AlbumEditorCallback binds them by.
typealias EditorCallback = AlbumEditorCallback
typealias ReviewEditorListener = AlbumEditorCallback
internal typealias EmojiClickHandler = EmojiToggleClickListener
internal typealias ImageSelectClickHandler = ImagePickClickListener
internal typealias SendClickHandler = SendClickListener

/** Whether the emoji panel is chosen in place of the keyboard, see [BaseCommentInputLayout.emojiSelect]. */
fun BaseCommentInputLayout.setEmojiSelect(selected: Boolean) {
    emojiSelect = selected
}

fun BaseCommentInputLayout.isEmojiSelected(): Boolean = emojiSelect

val BaseCommentInputLayout.isEmojiSelected: Boolean
    @JvmName("emojiSelected") get() = emojiSelect

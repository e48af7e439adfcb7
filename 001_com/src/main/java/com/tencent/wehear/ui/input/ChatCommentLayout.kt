/*
 * Lays out the chat comment bar: a rounded input container with the text field, which sits beside
 * the send button, above a row of image-pick, album and emoji buttons. The inputs come from
 * BaseCommentInputLayout; this class only pads and constrains them. When the editor detaches, the
 * current text is saved under draftKey in SendDispatcherHolder.drafts, or the entry is removed if
 * blank, and fillEditText puts text back.
 */
package com.tencent.wehear.ui.input

import app.theme.divider
import android.content.Context
import com.tencent.wehear.R
import com.tencent.wehear.combo.editor.EditorController
import com.qmuiteam.qmui.kotlin.dip
import chat.callbacks.SendDispatcherHolder
import util.AttrResolver
import skin.SkinUtils
import com.qmuiteam.qmui.kotlin.skin

class ChatCommentLayout(context: Context) : BaseCommentInputLayout(context){
    /**
     * Key for this conversation's draft; while null, no draft is saved or removed.
     */
    var draftKey: String? = null

    override fun onAttached(controller: EditorController) {
        // Each attach starts with the keyboard icon state rather than the emoji panel.
        emojiSelect = false
    }

    override fun onDetached(controller: EditorController) {
        draftKey?.let {
            // A null text skips both saving and removing, so an existing draft stays.
            val text = editText.text?.toString() ?: return@let
            // A blank input clears the saved draft instead of storing it
            if(text.isBlank()) {
                SendDispatcherHolder.drafts.remove(it)
            } else {
                SendDispatcherHolder.drafts.put(it, text)
            }
        }
    }

    init {
        // Sets the divider colour once from the current skin theme; the skin block below updates
        // it when the skin changes.
        onlyShowTopDivider(
            0, 0, 1,
            AttrResolver.getAttrColor(SkinUtils.getSkinTheme(this), R.attr.wh_skin_support_color_separator)
        )
        skin {
            divider(R.attr.wh_skin_support_color_separator)
            background(R.attr.wh_skin_support_color_block_bg_05)
        }
        inputContainer.setPadding(dip(16), dip(6), dip(16), dip(6))

        // The three bottom buttons keep the full 16dp at the outer edges and use half that between
        // neighbours, so icons are not spaced 32dp apart.
        imageSelectButton.setPadding(spaceHor, dip(10), spaceHor / 2, dip(10))
        selectAlbumIcon.setPadding(spaceHor / 2 ,dip(10), spaceHor / 2, dip(10))
        emojiButton.setPadding(spaceHor / 2 , dip(10), spaceHor, dip(10))

        inputContainer.addView(editText, LayoutParams(
            LayoutParams.MATCH_CONSTRAINT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            topToTop = LayoutParams.PARENT_ID
        })

        val mainContainerParams = LayoutParams(
            LayoutParams.MATCH_CONSTRAINT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            leftToLeft = LayoutParams.PARENT_ID
            // The input container and send button constrain to each other, forming a horizontal
            // chain where the container takes the width the button leaves.
            rightToLeft = sendButton.id
            topToTop = LayoutParams.PARENT_ID
            leftMargin = spaceHor
            topMargin = dip(8)
        }
        addView(inputContainer, mainContainerParams)

        val imageSelectButtonParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            leftToLeft = LayoutParams.PARENT_ID
            // Each bottom-row button is constrained between the input container and the parent
            // bottom, and they chain left to right: image, album, emoji.
            topToBottom = inputContainer.id
            bottomToBottom = LayoutParams.PARENT_ID
        }
        addView(imageSelectButton, imageSelectButtonParams)

        val selectAlbumIconParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            leftToRight = imageSelectButton.id
            topToBottom = inputContainer.id
            bottomToBottom = LayoutParams.PARENT_ID
        }
        addView(selectAlbumIcon, selectAlbumIconParams)

        val emojiButtonParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            leftToRight = selectAlbumIcon.id
            topToBottom = inputContainer.id
            bottomToBottom = LayoutParams.PARENT_ID
        }
        addView(emojiButton, emojiButtonParams )

        val sendButtonParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            rightToRight = LayoutParams.PARENT_ID
            leftToRight = inputContainer.id
            // Vertically centred on the input container, not the whole layout, so it stays level
            // with the text field as that grows to three lines.
            topToTop = inputContainer.id
            bottomToBottom = inputContainer.id
        }
        addView(sendButton, sendButtonParams)
    }

    fun fillEditText(text: String) {
        // Setting text runs the text watcher, which updates the send button for the filled draft.
        editText.setText(text)
        // Moves the cursor to the end so typing continues after the filled text.
        editText.setSelection(text.length)
    }
}

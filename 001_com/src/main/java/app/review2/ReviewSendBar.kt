/*
 * Controls the review input toolbar: send, close, emoji and keyboard icons plus a divider, each
 * set up to follow dark mode. The emoji and keyboard icons switch between input modes. emojiShown
 * records the current mode, setEmojiVisible changes which icon shows, and onToggleListener tells
 * the owner which mode was requested. When emojiEnabled is false, both icons are hidden and
 * setEmojiVisible changes nothing.
 */
package app.review2

import android.view.View
import app.list.PressAlphaImageView
import app.ui.binding.ReviewSendBinding
import app.ui.director.ColorPalette
import app.ui.director.ViewBackgroundColor
import app.ui.director.ViewDirector
import com.qmuiteam.qmui.layout.QMUIRelativeLayout
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip

class ReviewSendBar(layout: QMUIRelativeLayout, val emojiEnabled: Boolean) : ViewDirector(layout) {

	companion object {
		const val DEFAULT_STATE = 0
	}

	val sendIcon: PressAlphaImageView
	val closeIcon: PressAlphaImageView
	val emojiIcon: PressAlphaImageView
	val keyboardIcon: PressAlphaImageView

	/**
	 * Called with the requested emoji state; release clears it so the owner is not called
	 * afterwards.
	 */
	var onToggleListener: ((Boolean) -> Unit)? = null

	@JvmField
	var emojiShown = false

	@JvmField
	var sendVisible = true

	init {
		val binding = ReviewSendBinding.bind(view)

		sendIcon = PressAlphaImageView(binding.reviewSendIvSend, R.drawable.ic_icon_toolbar_send, R.drawable.ic_icon_toolbar_send_dark)
		children.add(sendIcon)
		// Dark mode is applied here only if it is already active at construction; the same holds
		// for each icon below.
		if (darkMode) {
			sendIcon.applyDarkMode(true)
		}

		closeIcon = PressAlphaImageView(binding.reviewSendIvClose, R.drawable.icon_write_review_close, R.drawable.icon_write_review_close_night)
		children.add(closeIcon)
		if (darkMode) {
			closeIcon.applyDarkMode(true)
		}

		emojiIcon = PressAlphaImageView(binding.reviewSendIvEmoji, R.drawable.icon_toolbar_emoji, R.drawable.icon_toolbar_emoji_night)
		if (!emojiEnabled) {
			emojiIcon.visible = false
		}
		// Only reports the opposite of the current state; emojiShown is left for the owner to
		// change through setEmojiVisible.
		emojiIcon.clickListener = android.view.View.OnClickListener {
			onToggleListener?.invoke(!emojiShown)
		}
		children.add(emojiIcon)
		if (darkMode) {
			emojiIcon.applyDarkMode(true)
		}

		keyboardIcon = PressAlphaImageView(binding.reviewSendIvKeyboard, R.drawable.icon_toolbar_keyboard, R.drawable.icon_toolbar_keyboard_night)
		if (!emojiEnabled) {
			keyboardIcon.visible = false
		}
		// Unlike the emoji icon, this click flips the state itself first and then reports the new
		// value.
		keyboardIcon.clickListener = android.view.View.OnClickListener m@{
			if (!emojiEnabled) {
				return@m
			}
			setEmojiVisible(!emojiShown)
			onToggleListener?.invoke(emojiShown)
		}
		children.add(keyboardIcon)
		if (darkMode) {
			keyboardIcon.applyDarkMode(true)
		}

		// The divider's background follows the default palette pair.
		addAction(ViewBackgroundColor(binding.reviewSendViewDivider, ColorPalette.defaultPair), true)

		layout.shadowElevation = context.dip(12)
	}

	override fun release() {
		super.release()

		onToggleListener = null
	}

	/**
	 * Does nothing when emoji input is disabled or the state already matches. With emojiShown
	 * false, setEmojiVisible(true) shows the emoji icon, hides the keyboard icon and sets
	 * emojiShown to true.
	 */
	fun setEmojiVisible(visible: Boolean) {
		if (emojiEnabled && emojiShown != visible) {
			emojiIcon.view.visibility = if (visible) View.VISIBLE else View.GONE
			keyboardIcon.visible = !visible
			emojiShown = visible
		}
	}

	fun setSendVisible(visible: Boolean) {
		if (sendVisible == visible) return
		// Enables or disables the send icon rather than changing its visibility; sendVisible only
		// skips repeated calls.
		sendIcon.isEnabled = visible
		sendVisible = visible
	}
}

/*
 * Binds one rating option, an icon and a label, inside a list item and shows whether it is
 * checked. The constructor picks the label and icon from RATING_LEVELS by level and keeps the icon
 * and the root's background so updateColors can tint them. It also registers a
 * ColorRefreshListener so dark-mode switches recolor the item. setActive changes checked and
 * enabled together, and onTouch dims the item while it is pressed.
 */
package app.review2

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.list.ViewStateHolder
import app.text.pickInt
import app.text.scalePair
import app.ui.binding.RatingItemBinding
import app.ui.director.ColorPalette
import com.tencent.wehear.R

@SuppressLint(value = ["ClickableViewAccessibility"])
class RatingItemView(root: View, level: Int) : ViewStateHolder(root), View.OnTouchListener {

	companion object {
		/**
		 * Indexed by level - 1, so levels 1, 2 and 3 map to these entries in order.
		 */
		val RATING_LEVELS = arrayOf(
			"好听" to R.drawable.icon_rating_good,
			"一般" to R.drawable.icon_rating_fair,
			"不行" to R.drawable.icon_rating_pool
		)
	}

	@JvmField
	var checked = false

	val textView: TextView
	val iconDrawable: Drawable?
	val backgroundDrawable: Drawable?

	init {
		isEnabled = root.isEnabled

		// levels start at 1; 0 stands for a missing level
		if (level == 0) throw NullPointerException()
		// A level above 3 or below 0 fails here with an index error.
		val (name, resId) = RATING_LEVELS[level - 1]

		iconDrawable = ResourcesCompat.getDrawable(context.resources, resId, null)
		// The root's own background drawable is kept so updateColors can tint it in place.
		backgroundDrawable = root.background

		val binding = RatingItemBinding.bind(view)
		binding.iconView.setImageDrawable(iconDrawable)
		textView = binding.ratingItemTv
		textView.text = name

		addAction(ColorRefreshListener(this), true)

		// The holder handles the root's touches to show pressed alpha; release removes this
		// listener.
		root.setOnTouchListener(this)
	}

	override fun setActive(selected: Boolean) {
		// Repeating the current state does nothing, so no recolor happens.
		if (this.checked == selected) {
			return
		}
		this.checked = selected
		// A checked item is disabled, which stops onTouch's press feedback for it; alpha is reset
		// in case a press was in progress.
		enabled = !selected
		view.alpha = 1f
		updateColors()
	}

	override fun release() {
		super.release()
		view.setOnTouchListener(null)
	}

	fun updateColors() {
		// palette indices for the text and the background
		val (color1Index, color2Index) = if (checked) {
			// When checked, text and background both come from palette entry 17.
			17 to 17
		} else {
			7 to 10
		}

		val palette = ColorPalette.instance
		val textColorPair = palette.colorPair(color1Index)
		val backgroundColorPair = palette.colorPair(color2Index)
		// The background tint uses this scaled pair, not backgroundColorPair itself.
		val backgroundSelectedColorPair = backgroundColorPair.scalePair(0.1, 0.2)

		val textColor = textColorPair.pickInt(darkMode)

		textView.setTextColor(textColor)
		// The icon shares the text color, so both change together.
		iconDrawable?.setTint(textColor)
		backgroundDrawable?.setTint(backgroundSelectedColorPair.pickInt(darkMode))
	}

	override fun onTouch(target: View?, event: MotionEvent?): Boolean {
		if (target == null) {
			return false
		}

		if (enabled) {
			// ACTION_DOWN dims the view to half, MOVE keeps the dim, and any other action, such as
			// UP or CANCEL, restores full opacity.
			when {
				event?.action == MotionEvent.ACTION_DOWN -> {
					view.alpha = 0.5f
				}
				event?.action == MotionEvent.ACTION_MOVE -> {
				}
				else -> {
					view.alpha = 1f
				}
			}
		}

		// The event is forwarded in every case, so the view's own click handling still runs, and
		// its result is returned.
		return target.onTouchEvent(event)
	}
}

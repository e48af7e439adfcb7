package lib.ui.kit.view

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.kotlin.skin

/** Layout sizes and the parent id, in the call form the kit's layouts use. */
fun matchParent(): Int = ViewGroup.LayoutParams.MATCH_PARENT

fun wrapContent(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

fun constraintParentId(): Int = ConstraintLayout.LayoutParams.PARENT_ID

/** Pins a bar to the parent's bottom edge, spanning it from start to end. */
fun ConstraintLayout.LayoutParams.applyBaseParams() {
    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
}

/** Lets the constraints size the width: start and end go to the parent's edges. */
fun ConstraintLayout.LayoutParams.applyMatchConstraint() {
    width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
}

/** Skin attributes of a view: its text color and its background, both theme attributes. */
class ViewAttrs {
    internal var colorAttr = 0
    internal var drawableAttr = 0

    fun setColorAttr(attr: Int) {
        colorAttr = attr
    }

    fun setDrawableAttr(attr: Int) {
        drawableAttr = attr
    }
}

/** Applies the attributes now and again on every skin change. */
fun View.applyAttrs(block: ViewAttrs.() -> Unit) {
    val attrs = ViewAttrs().apply(block)
    skin {
        if (attrs.colorAttr != 0) textColor(attrs.colorAttr)
        if (attrs.drawableAttr != 0) background(attrs.drawableAttr)
    }
}

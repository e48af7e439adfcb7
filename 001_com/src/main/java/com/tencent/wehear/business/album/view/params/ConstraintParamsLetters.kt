package com.tencent.wehear.business.album.view.params

import androidx.constraintlayout.widget.ConstraintLayout

/*
 * Some view code sets ConstraintLayout.LayoutParams fields under the minified letters of one
 * constraintlayout build (d..g the left/right constraints, h/i the top ones, w the gone top
 * margin, D the horizontal bias, I the horizontal chain style, V constrained width); each letter
 * reads and writes the real field of the served constraintlayout. Code minified against another
 * build uses other letters, so these are imported one by one, only where they fit.
 */
var ConstraintLayout.LayoutParams.d: Int
    get() = leftToLeft
    set(value) { leftToLeft = value }
var ConstraintLayout.LayoutParams.e: Int
    get() = leftToRight
    set(value) { leftToRight = value }
var ConstraintLayout.LayoutParams.f: Int
    get() = rightToLeft
    set(value) { rightToLeft = value }
var ConstraintLayout.LayoutParams.g: Int
    get() = rightToRight
    set(value) { rightToRight = value }
var ConstraintLayout.LayoutParams.h: Int
    get() = topToTop
    set(value) { topToTop = value }
var ConstraintLayout.LayoutParams.i: Int
    get() = topToBottom
    set(value) { topToBottom = value }
var ConstraintLayout.LayoutParams.w: Int
    get() = goneTopMargin
    set(value) { goneTopMargin = value }
var ConstraintLayout.LayoutParams.D: Float
    get() = horizontalBias
    set(value) { horizontalBias = value }
var ConstraintLayout.LayoutParams.I: Int
    @JvmName("getHorizontalChainStyleI") get() = horizontalChainStyle
    @JvmName("setHorizontalChainStyleI") set(value) { horizontalChainStyle = value }
var ConstraintLayout.LayoutParams.V: Boolean
    get() = constrainedWidth
    set(value) { constrainedWidth = value }

package com.tencent.wehear.kotlin

import android.app.Application
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.tencent.wehear.R
import org.koin.core.context.GlobalContext

/**
 * Makes the drawable the app's gradient button fill: a rectangle running from the skin's
 * gradient-left colour to its gradient-right colour.
 */
fun GradientDrawable.toButtonBackground(): GradientDrawable = apply {
    val context = GlobalContext.get().get<Application>()
    shape = GradientDrawable.RECTANGLE
    orientation = GradientDrawable.Orientation.LEFT_RIGHT
    colors = intArrayOf(
        ContextCompat.getColor(context, R.color.wh_skin_support_color_gradient_left),
        ContextCompat.getColor(context, R.color.wh_skin_support_color_gradient_right)
    )
}

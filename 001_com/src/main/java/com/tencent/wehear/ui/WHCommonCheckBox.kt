/*
 * Image-only checkbox whose state chooses a drawable: 1 shows the chosen icon, 2 the prohibited
 * icon, and any other value the plain box set in init.
 */
package com.tencent.wehear.ui

import android.content.Context

import androidx.appcompat.widget.AppCompatImageView

import com.tencent.wehear.R

class WHCommonCheckBox(context: Context) : AppCompatImageView(context) {
    init {
        setImageResource(R.drawable.icon_catalog_checkbox_big)
    }

    var state: Int = 0
        set(value) {
            // Repeating the current value does nothing. Because the initial state 0 already
            // matches the init image, setting 0 first causes no reload.
            if (value == field) {
                return
            }
            field = value
            when(value) {
                1 -> setImageResource(R.drawable.icon_catalog_checkbox_choice_big)
                2 -> setImageResource(R.drawable.icon_catalog_checkbox_prohibit_big)
                else -> setImageResource(R.drawable.icon_catalog_checkbox_big)
            }
        }


}

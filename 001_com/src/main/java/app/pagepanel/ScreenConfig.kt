/*
 * Screen style contract whose style colour is transparent unless overridden.
 */
package app.pagepanel

import android.content.Context
import android.graphics.Color

interface ScreenConfig {
    val isLightStyle: Boolean

    fun getStyleColor(context: Context): Int = Color.TRANSPARENT
}

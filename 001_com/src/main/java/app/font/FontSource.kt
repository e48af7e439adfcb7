package app.font

import android.graphics.Typeface

/**
 * Base for one font; the descriptor gives its name and expected size.
 */
abstract class FontSource(val descriptor: FontDescriptor) : qq.a_2 {

    abstract fun loadTypeface(): Typeface?

    open fun preload() {}

    abstract fun isReady(): Boolean
}

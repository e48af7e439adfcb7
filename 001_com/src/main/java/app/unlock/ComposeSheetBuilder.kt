package app.unlock

import android.content.Context
import com.qmuiteam.qmui.widget.dialog.g_2
import com.qmuiteam.qmui.widget.dialog.h_2
import com.tencent.wehear.R

abstract class ComposeSheetBuilder<T : ComposeSheetBuilder<T>>(context: Context) : h_2(context) {

    // Every added action uses the skin support color attribute
    override fun b(id: Int, text: CharSequence?, iconResId: Int, listener: g_2.a_2?): h_2 {
        val action = g_2(text, null)
        action.b = id
        action.c = iconResId
        action.d = R.attr.wh_skin_support_color_00
        action.f = listener
        // Actions are appended, so they appear in the order they were added.
        g.add(action)
        // Returning the builder lets calls be chained.
        return this
    }

}

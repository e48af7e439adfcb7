/*
 * Text span that, whenever the text is drawn, sets the paint's shader from the brush for the
 * stored size; until a size is set, the paint stays unchanged.
 */
package gradient

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ShaderBrush

class ShaderSpan(val shaderFactory: ShaderBrush) : CharacterStyle(), UpdateAppearance {

    var shader: Size? = null

    override fun updateDrawState(paint: TextPaint?) {
        if (paint != null && shader != null) {
            val key = shader!!
            paint.shader = shaderFactory.createShader(key)
        }
    }

}

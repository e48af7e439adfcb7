package gradient

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.geometry.Size as ShaderParams
import androidx.compose.ui.graphics.ShaderBrush as ShaderFactory

class ShaderSpan(val shaderFactory: ShaderFactory) : CharacterStyle(), UpdateAppearance {

    var shader: ShaderParams? = null

    /**
     * Does nothing until shader is set. Each redraw asks the factory for a fresh shader from the
     * key.
     */
    override fun updateDrawState(paint: TextPaint?) {
        if (paint != null && shader != null) {
            val key = shader!!
            paint.shader = shaderFactory.createShader(key)
        }
    }

}

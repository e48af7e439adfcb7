/*
 * Exposes a lazily built Segmenter. The first read of skinIcons.value runs
 * SkinIconRegistryInitializer, and later reads reuse that instance.
 */
package app.ui.grid

import com.tencent.wehear.R
import app.text.segment.Segmenter
import app.text.segment.SkinIcon

object SkinIconRegistry : SkinIcon {

    val skinIcons: Lazy<Segmenter>

    init {
        val supportIcons = HashMap<String, Pair<Int, Int>>()
        supportIcons["[wh_as_13_09]"] = Pair(R.drawable.icon_avatar_support_13, R.attr.wh_skin_support_color_09)
        skinIcons = lazy(SkinIconRegistryInitializer)
    }

}

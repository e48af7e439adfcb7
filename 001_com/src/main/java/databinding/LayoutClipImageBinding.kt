package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.tencent.wehear.R
import com.tencent.wehear.util.clipimage.ClipImageLayout

/** The views of layout_clip_image, looked up once by ClipImageActivity. */
class LayoutClipImageBinding(
    @JvmField val root: FrameLayout,
    @JvmField val clipImageLayout: ClipImageLayout,
    @JvmField val clipImageCancel: TextView,
    @JvmField val clipImageFinish: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutClipImageBinding {
            val root = inflater.inflate(R.layout.layout_clip_image, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            return LayoutClipImageBinding(
                root,
                ViewCompat.requireViewById<ClipImageLayout>(root, R.id.clip_image_layout),
                ViewCompat.requireViewById<TextView>(root, R.id.clip_image_cancel),
                ViewCompat.requireViewById<TextView>(root, R.id.clip_image_finish),
            )
        }
    }
}

package inflate

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * Inflates a layout for this page, keeping the root's layout_width and layout_height (as
 * margin layout params) for the container it is added to.
 */
fun Fragment.inflateView(@LayoutRes layoutId: Int): View =
    LayoutInflater.from(requireContext()).inflate(layoutId, FrameLayout(requireContext()), false)

package bullet

import android.view.ViewGroup

/**
 * Layout params of a bullet comment: the view wraps its content, and [size] is the lane it runs
 * in, 0 being the lowest.
 */
class BulletLayoutParams(var size: Int = 0) :
    ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

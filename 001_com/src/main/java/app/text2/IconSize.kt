/*
 * Lists icon sizes, each paired with a thickness, offset, ratio and URL rewrite. Sizes 160–260 use
 * TextTransformB, 48–100 use TextTransformC, and 24–40 use TextTransformD.
 */
package app.text2

import app.text2.UrlTransform

enum class IconSize(val size: Int, val thickness: Int, val offset: Int, val ratio: Float, val shape: UrlTransform) {

    Size260(260, 8, 0, 0f, TextTransformB),
    Size220(220, 8, 0, 0f, TextTransformB),
    Size200(200, 8, 0, 0f, TextTransformB),
    Size180(180, 8, 0, 0f, TextTransformB),
    Size160(160, 8, 0, 0f, TextTransformB),

    Size100(100, 4, 0, 0f, TextTransformC),
    Size88(88, 4, 0, 0f, TextTransformC),
    Size72(72, 4, 0, 0f, TextTransformC),
    Size68(68, 4, 0, 0f, TextTransformC),
    Size56(56, 4, 0, 0f, TextTransformC),
    Size48(48, 4, 0, 0f, TextTransformC),

    Size40(40, 4, 0, 0f, TextTransformD),
    Size36(36, 4, 0, 0f, TextTransformD),
    Size32(32, 4, 0, 0f, TextTransformD),
    Size26(26, 4, 0, 0f, TextTransformD),
    Size24(24, 3, 0, 0f, TextTransformD),

    /**
     * Same size and rewrite as Size36, but with thickness 18 instead of 4.
     */
    Circle36(36, 18, 0, 0f, TextTransformD)
}

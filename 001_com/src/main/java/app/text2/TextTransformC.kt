/*
 * Replaces every "/s_" with "/t8_", so "a/s_1" becomes "a/t8_1".
 */
package app.text2

import app.text2.UrlTransform

object TextTransformC : UrlTransform() {
    override fun transform(origin: String): String = origin.replace("/s_", "/t8_")
}

/*
 * Replaces every "/s_" with "/t5_", so "a/s_1" becomes "a/t5_1".
 */
package app.text2

import app.text2.UrlTransform

object TextTransformD : UrlTransform() {
    override fun transform(origin: String): String = origin.replace("/s_", "/t5_")
}

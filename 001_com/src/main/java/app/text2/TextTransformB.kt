/*
 * Replaces every "/s_" with "/t9_", so "a/s_1" becomes "a/t9_1".
 */
package app.text2

import app.text2.UrlTransform

object TextTransformB : UrlTransform() {
    override fun transform(origin: String): String = origin.replace("/s_", "/t9_")
}

/*
 * Parses a URL's query into a string map and exposes page-styling options read from it on each
 * access. Color values may begin with an encoded "%23" in place of "#". Any absent or unparsable
 * color or direction yields Int.MIN_VALUE. Boolean flags are true only for the exact value "1". No
 * other URL decoding is done.
 */
package app.ui.dispatch

import android.graphics.Color

class UrlParams(url: String) {
    /**
     * Filled once in init, but public and mutable, so later writes change what the getters return.
     */
    val params = mutableMapOf<String, String>()

    init {
        // Splitting on both "&" and "?" makes the first piece the part before "?", which index > 0
        // skips; for "a?x=1&y=2" the map gets x=1 and y=2, and a "#fragment" stays attached to the
        // last value.
        url.split("&", "?")
            .forEachIndexed { index, s ->
                if (index > 0) {
                    val args = s.split("=")
                    // Pieces with no "=" or with more than one, such as "k=a=b", are dropped; a
                    // repeated key keeps its last value.
                    if (args.size == 2) {
                        params[args[0]] = args[1]
                    }
                }

            }
    }

    val isAnimateNavBarBackground: Boolean
        get() = params["isAnimateNavBarBackground"] == "1"

    val isAnimateTitleView: Boolean
        get() = params["isAnimateTitleView"] == "1"

    /**
     * "%23ff0000" becomes "#ff0000" and parses as red; an absent key fails parsing and yields
     * Int.MIN_VALUE, as does "#80000000", which parses to that same number.
     */
    val navBarBackgroundColor: Int
        get() {
            var value = params["navBarBackgroundColor"] ?: ""
            return try {
                if (value.startsWith("%23")) {
                    value = "#" + value.substring(3)
                }
                Color.parseColor(value)
            } catch (e: Exception) {
                Int.MIN_VALUE
            }
        }

    /**
     * Same parsing as navBarBackgroundColor, for the gradient start color.
     */
    val navBarBackgroundColorStart: Int
        get() {
            var value = params["navBarBackgroundColorStart"] ?: ""
            return try {
                if (value.startsWith("%23")) {
                    value = "#" + value.substring(3)
                }
                Color.parseColor(value)
            } catch (e: Exception) {
                Int.MIN_VALUE
            }
        }

    /**
     * Same parsing, for the gradient end color.
     */
    val navBarBackgroundColorEnd: Int
        get() {
            var value = params["navBarBackgroundColorEnd"] ?: ""
            return try {
                if (value.startsWith("%23")) {
                    value = "#" + value.substring(3)
                }
                Color.parseColor(value)
            } catch (e: Exception) {
                Int.MIN_VALUE
            }
        }

    /**
     * Needs a plain integer; an absent or non-numeric value yields Int.MIN_VALUE.
     */
    val navBarBackgroundColorDirection: Int
        get() = params["navBarBackgroundColorDirection"]?.toIntOrNull() ?: Int.MIN_VALUE

    /**
     * Same color parsing, for the web view background.
     */
    val webViewBackgroundColor: Int
        get() {
            var value = params["webViewBackgroundColor"] ?: ""
            return try {
                if (value.startsWith("%23")) {
                    value = "#" + value.substring(3)
                }
                Color.parseColor(value)
            } catch (e: Exception) {
                Int.MIN_VALUE
            }
        }

    /**
     * Same parsing, for the web view gradient start color.
     */
    val webViewBackgroundColorStart: Int
        get() {
            var value = params["webViewBackgroundColorStart"] ?: ""
            return try {
                if (value.startsWith("%23")) {
                    value = "#" + value.substring(3)
                }
                Color.parseColor(value)
            } catch (e: Exception) {
                Int.MIN_VALUE
            }
        }

    /**
     * Same parsing, for the web view gradient end color.
     */
    val webViewBackgroundColorEnd: Int
        get() {
            var value = params["webViewBackgroundColorEnd"] ?: ""
            return try {
                if (value.startsWith("%23")) {
                    value = "#" + value.substring(3)
                }
                Color.parseColor(value)
            } catch (e: Exception) {
                Int.MIN_VALUE
            }
        }

    /**
     * Integer direction for the web view gradient, with Int.MIN_VALUE when absent or non-numeric.
     */
    val webViewBackgroundColorDirection: Int
        get() = params["webViewBackgroundColorDirection"]?.toIntOrNull() ?: Int.MIN_VALUE

    /**
     * Same color parsing, for the top bar title color.
     */
    val navBarTitleColor: Int
        get() {
            var value = params["navBarTitleColor"] ?: ""
            return try {
                if (value.startsWith("%23")) {
                    value = "#" + value.substring(3)
                }
                Color.parseColor(value)
            } catch (e: Exception) {
                Int.MIN_VALUE
            }
        }

    /**
     * Same color parsing, for the top bar tint color.
     */
    val navBarTintColor: Int
        get() {
            var value = params["navBarTintColor"] ?: ""
            return try {
                if (value.startsWith("%23")) {
                    value = "#" + value.substring(3)
                }
                Color.parseColor(value)
            } catch (e: Exception) {
                Int.MIN_VALUE
            }
        }
}

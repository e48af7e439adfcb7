/*
 * Holds a precompiled regex matching one or more ASCII letters or digits.
 */
package app.selvevia

import java.util.regex.Pattern

object Patterns {
    val alphanumericPattern = Pattern.compile("[0-9a-zA-Z]+")
}

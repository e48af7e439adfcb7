/*
 * Tests whether a scheme string matches, optionally using its parsed parts.
 */
package app.central

import com.tencent.wehear.core.central.SchemeParts

interface SchemeMatcher {
    fun matches(scheme: String, parts: SchemeParts? = null): Boolean
}

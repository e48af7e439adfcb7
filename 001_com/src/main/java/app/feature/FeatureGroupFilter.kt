/*
 * Predicate accepting only the FEATURE and CONFIG groups, rejecting every other group.
 */
package app.feature

import com.tencent.weread.component.feature.Groups

object FeatureGroupFilter : (Groups) -> Boolean {
    override fun invoke(groups: Groups): Boolean {
        return groups == Groups.FEATURE || groups == Groups.CONFIG
    }
}

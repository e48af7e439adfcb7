package app.feature

import collections.CollectionUtils2
import com.tencent.weread.component.feature.Features
import com.tencent.weread.component.feature.Groups

/**
 * Wraps the group's feature names in a MutableList so callers get a mutable type.
 */
object GroupFeatureList : (Groups) -> MutableList<String> {
    override fun invoke(groups: Groups): MutableList<String> {
        return CollectionUtils2.toMutableList(Features.groupFeatures(groups))
    }
}

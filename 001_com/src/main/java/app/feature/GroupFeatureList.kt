package app.feature

import com.tencent.weread.component.feature.Feature
import com.tencent.weread.component.feature.Features
import com.tencent.weread.component.feature.Groups

/**
 * Wraps the group's feature classes in a MutableList so callers get a mutable type.
 */
object GroupFeatureList : (Groups) -> MutableList<Class<out Feature>> {
    override fun invoke(groups: Groups): MutableList<Class<out Feature>> {
        return Features.groupFeatures(groups).toMutableList()
    }
}

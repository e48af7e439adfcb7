/*
 * Wraps a feature class as a config list item, matching items by the wrapper's storage key and
 * their content by its storage value.
 */
package app.setting

import com.tencent.weread.component.feature.Feature
import com.tencent.weread.component.feature.Features
import com.tencent.weread.component.feature.wrapper.FeatureWrapper

class FeatureItem(val featureClass: Class<out Feature>,
                  val featureWrapper: FeatureWrapper<out Feature> = Features.wrapper(featureClass)): ConfigItemBase() {
    override fun isSameContent(item: ConfigItemBase): Boolean {
        return (item is FeatureItem)
                && (featureWrapper.storageValue() == item.featureWrapper.storageValue())
    }

    /**
     * The copy shares the same wrapper instance rather than building a new one.
     */
    override fun copy(): ConfigItemBase {
        return FeatureItem(featureClass, featureWrapper)
    }

    override fun isSameItem(item: ConfigItemBase): Boolean {
        return (item is FeatureItem)
                && (featureWrapper.storageKey() == item.featureWrapper.storageKey())
    }


}

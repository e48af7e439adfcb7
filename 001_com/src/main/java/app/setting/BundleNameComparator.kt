/*
 * Orders bundle file infos by bundleName in natural order, and compareValues sorts null names
 * first.
 */
package app.setting

import com.tencent.wehear.reactnative.bundles.BundleManager

class BundleNameComparator : Comparator<BundleManager.BundleFileInfo> {
    override fun compare(o1: BundleManager.BundleFileInfo, o2: BundleManager.BundleFileInfo): Int {
        return compareValues(o1.bundleName, o2.bundleName)
    }
}

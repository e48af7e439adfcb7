/*
 * Click action that forwards a welfare guide item to a supplied handler. It passes whether type
 * equals 1 and the fixed source label ads_freetime.
 */
package app.unlock

import com.tencent.wehear.api.proto.WelfareGuideItem

class FreeTimeAdsAction : Function0<Unit> {
    constructor(
        item: WelfareGuideItem,
        
        onClick: Function3<WelfareGuideItem, Boolean, String, Unit>,
        type: Int
    ) {
        this.item = item
        this.onClick = onClick
        this.type = type
    }

    private val item: WelfareGuideItem
    private val onClick: Function3<WelfareGuideItem, Boolean, String, Unit>
    private val type: Int
    override fun invoke() {
        // Any type other than 1, including 0, passes false.
        onClick.invoke(item, type == 1, "ads_freetime")
    }
}

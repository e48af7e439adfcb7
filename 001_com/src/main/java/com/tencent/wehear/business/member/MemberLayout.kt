/*
 * Bridges imperative callers to a Compose screen. The member card, price rows and rights list live
 * in three state flows that the memberLayout composable reads, and the setters write into those
 * flows. Each flow starts at null, meaning no data yet. Creating the layout also resets the shared
 * exposure tracking, exposedProductIds and exposureReady.
 */
package com.tencent.wehear.business.member

import android.content.Context

import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.MemberPriceInfo
import com.tencent.wehear.core.central.MemberPriceItem
import com.tencent.wehear.core.central.RightInfo

import app.member.exposedProductIds
import app.member.exposureReady
import app.member.memberLayout

import kotlinx.coroutines.flow.MutableStateFlow

class MemberLayout(context: Context) : ComposeLayoutComponent(context) {

    val priceItemsFlow: MutableStateFlow<List<MemberPriceItem>?> = MutableStateFlow(null)
    val memberInfoFlow: MutableStateFlow<MemberInfo?> = MutableStateFlow(null)
    val rightsFlow: MutableStateFlow<List<RightInfo>?> = MutableStateFlow(null)

    /**
     * These callbacks are plain properties, not state, so the composable gets whatever value they
     * hold when its content is composed. Reassigning one later does not by itself cause
     * recomposition.
     */
    var onActionClick: ((MemberPriceItem) -> Unit)? = null
    var onClickVipAgreement: (() -> Unit)? = null


    init {
        // The flows themselves are passed, not their current values, so later writes through the
        // setters reach the composable without calling setContent again.
        composeView.setContent {
            memberLayout(context, memberInfoFlow, priceItemsFlow, onActionClick, onClickVipAgreement, rightsFlow)
        }

        // 当这个页面重新进行创建的时候，需要重新曝光。
        exposedProductIds.clear()
        exposureReady = false
    }

    /** Shows the price rows and the member rights of info; null clears them. */
    fun setPriceInfo(info: MemberPriceInfo?) {
        priceItemsFlow.value = info?.items
        rightsFlow.value = info?.getRightsInfo()
    }

    /** Shows the member card of info. */
    fun setActiveInfo(info: MemberInfo?) {
        memberInfoFlow.value = info
    }
}

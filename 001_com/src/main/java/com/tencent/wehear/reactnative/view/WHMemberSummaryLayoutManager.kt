/*
 * Registers MemberSummaryLayout with React Native. JS must refer to it as "WHMineVIPView", not by
 * its class name, and it has no props.
 */
package com.tencent.wehear.reactnative.view

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.tencent.wehear.business.member.view.MemberSummaryLayout

class WHMemberSummaryLayoutManager : SimpleViewManager<MemberSummaryLayout>() {
    override fun createViewInstance(reactContext: ThemedReactContext): MemberSummaryLayout {
        return MemberSummaryLayout(reactContext)
    }

    override fun getName(): String {
        return "WHMineVIPView"
    }
}

/*
 * Unsubscribes a set of albums. It first resets the page to normal mode, then awaits
 * unsubscribeItems and shows a success or failure toast from string resources. It resyncs the
 * subscribe list last, whatever the outcome.
 */
package com.tencent.wehear.business.home.subscribe

import com.tencent.wehear.R
import app.subscribe.SubscribeListMode
import app.recorder.ToastUtil

internal suspend fun removeSubscribeCoroutine(
    fragment: SubscribeFragment,
    ids: Set<String>,
    layout: SubscribeLayout,
) {
    fragment.viewModel.setPageStatus(SubscribeListMode.Normal)
    val resultStr =
        fragment.viewModel.unsubscribeItems(
            albumIds = ids,
        ).let {
            if (it) {
                R.string.subscribe_remove_succ
            } else {
                R.string.subscribe_remove_fail
            }
        }.let { layout.getContext().getString(it) }
    ToastUtil.show(resultStr)
    fragment.viewModel.syncSubscribeList()
}

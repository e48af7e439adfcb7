/*
 * Runs once downloads have started: it puts the subscribe page back into normal mode, then shows a
 * toast that downloading has begun.
 */
package com.tencent.wehear.business.home.subscribe

import app.subscribe.SubscribeListMode
import app.recorder.ToastUtil

internal class DownloadStartedAction(
    private val fragment: SubscribeFragment,
) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.setPageStatus(SubscribeListMode.Normal)
        ToastUtil.show("已开始下载")
    }
}

/*
 * Refreshing only asks the fragment's view model to sync the subscribe list.
 */
package app.subscribe

import com.tencent.wehear.business.home.subscribe.SubscribeFragment

class SubscribeRefreshAction(
    private val fragment: SubscribeFragment
) {
    operator fun invoke() {
        fragment.viewModel.syncSubscribeList()
    }
}

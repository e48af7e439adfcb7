/*
 * Shows the user's purchase history as a paged list, with a button that opens the auto-renew
 * management dialog. onCreateView works out whether auto-renew applies and at what price, builds
 * the layout, and hooks the adapter's click to logging and the dialog. onViewCreated then runs two
 * collectors: one passes paged data from the view model to the adapter after the screen animation,
 * and the other switches between loading, error, empty and content views as the adapter's refresh
 * state changes. Both collectors use rootLayout, so onCreateView must have set it first.
 */
package com.tencent.wehear.business.member

import app.central.getAuthService
import android.view.View
import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import app.central.MemberRepository
import app.member.ManageRenewDialogCoroutine
import app.cache.getAppScope
import com.qmuiteam.qmui.kotlin.onClick
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.report.LogCollect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.launch

class MemberHistoryFragment: WehearFragment() {

    private val viewModel by viewModels<MemberHistoryViewModel>()

    lateinit var rootLayout: MemberHistoryLayout

    private var pendingUpdate: Runnable? = null
    private var pendingFlag = false

    /**
     * These sources are fetched once, when the fragment is built; only their current value is read
     * later, in onCreateView.
     */
    private val priceInfo = getAppScope().get<MemberRepository>().getMemberPrice();
    private val unsubscribeInfo = getAppScope().get<MemberRepository>().getUnsubscribeInfo()
    private val userInfo = getAuthService().getUserInfo()
    private val memberInfo = getAppScope().get<MemberRepository>().getMemberInfo()

    override fun onCreateView(): View {
        // Always null here, so the click log records an empty productId.
        val productId: String? = null

        // Active auto-renew subscription price first, otherwise the first auto-renewable price item
        val autoRenew = priceInfo.value?.items?.let { list ->
            var pair = Pair(false, 0L)
            val member = memberInfo.value
            // Only a paying member on auto-renew counts; trial members, or members without
            // auto-renew, fall through to the price list.
            if (member != null && member.isAutoRenewable && member.isMember && !member.isExperienceMember) {
                pair = Pair(true, member.subscriptionPrice)
            }
            // The fallback also runs for a qualifying member whose subscriptionPrice is 0: that
            // yields (true, price of the first item with action 1 that can auto-renew).
            if (pair.second == 0L) {
                val autoItem = list.firstOrNull {
                    it.action == 1 && it.canAutoRenewable
                }
                if (autoItem != null) {
                    pair = Pair(true, autoItem.price)
                }
            }
            pair
        }.let { pair ->
            pair ?: Pair(false, 0L)
        }

        val canAutoRenewable = autoRenew.first
        val price = autoRenew.second

        val layout = MemberHistoryLayout(requireContext(), canAutoRenewable)
        layout.topBar.addLeftBackImageButton().onClick {
            popBackStack()
        }

        layout.adapter.price = price
        layout.adapter.productId = productId

        layout.adapter.onResendClick = {
            LogCollect.logChargeAction(9, "price=$price&productId=${productId ?: ""}", "")
            lifecycleScope.launch(Dispatchers.Main) {
                ManageRenewDialogCoroutine(
                    this@MemberHistoryFragment,
                    autoRenew
                )
            }
        }

        rootLayout = layout
        return rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.flow.collectLatest {
                // Only the newest page data is kept; a newer emission replaces it before the
                // animation ends, and clearing it after running stops later scheduled runnables
                // from submitting it again.
                pendingUpdate = Runnable {
                    rootLayout.adapter.submitData(viewLifecycleOwner.lifecycle, it)
                }
                runAfterAnimation(Runnable {
                    pendingUpdate?.run()
                    pendingUpdate = null
                })
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Reacts only to changes in the refresh state, so append or prepend progress never
            // switches the whole screen.
            rootLayout.adapter.loadStateFlow.distinctUntilChangedBy {
                it.refresh
            }.collectLatest {
                val loadState = it.refresh
                when(loadState) {
                    is LoadState.Loading -> {
                        rootLayout.showLoading()
                    }
                    is LoadState.Error -> {
                        rootLayout.showError("加载出错","","重试") {
                            rootLayout.adapter.retry()
                        }
                    }
                    else -> {
                        val isEmpty = rootLayout.adapter.itemCount == 0
                        if (isEmpty) {
                            // The empty view needs the source itself to have finished refreshing,
                            // so an empty adapter that is still loading does not show "no
                            // records".
                            val loadSate = it.source.refresh
                            if (loadSate is LoadState.NotLoading) {
                                rootLayout.showEmpty("暂无购买记录")
                            }
                        } else {
                            // Jumps back to the top of the reloaded list and waits 100 ms before
                            // showing the content.
                            rootLayout.recyclerView.scrollToPosition(0)
                            delay(100)
                            rootLayout.showContent()
                        }
                    }
                }
            }
        }
    }
}

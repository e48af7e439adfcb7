/*
 * Base for friend list fragments: subclasses supply the layout, the list loader and the empty
 * text, and this class wires clicks and list updates to them. Calling bindFriendLayout with a
 * layout enables profile navigation and follow toggling, and onViewCreated feeds the loader's
 * uiState into friendLayout.
 */
package com.tencent.wehear.business.follow

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.follow.view.FriendBaseLayout
import app.scheme.SchemeUrls
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.UnFollowConfirmSheet
import kotlinx.coroutines.launch

abstract class FriendBaseFragment: WehearFragment() {

    /**
     * JvmName avoids a JVM signature clash between this getter and the abstract getFriendLayout().
     * Each access calls that method again.
     */
    @get:JvmName("friendLayoutValue")
    val friendLayout: FriendBaseLayout get() = getFriendLayout()

    abstract fun getFriendLayout(): FriendBaseLayout

    abstract fun getFriendListLoader(): FriendListLoader

    /** What the list shows when it has nobody. */
    abstract fun getEmptyText(): String

    @JvmName("viewModelOf")
    fun getViewModel(): FriendViewModel = viewModel

    @get:JvmName("friendListLoaderValue")
    protected val friendListLoader: FriendListLoader get() = getFriendListLoader()

    /**
     * Owner and factory both come from the parent fragment, so sibling fragments under one parent
     * share one FriendViewModel. requireParentFragment throws if there is no parent.
     */
    protected val viewModel by viewModels<FriendViewModel>({ requireParentFragment() }) {
        requireParentFragment().defaultViewModelProviderFactory
    }

    fun bindFriendLayout(layout: FriendBaseLayout) {
        layout.listAdapter.setOnItemClick { holder, friendItem ->
            val scheme = SchemeUrls.create("userProfile", false)
            scheme.put("userVid", friendItem.user.vid)
            schemeHandler.matches(scheme.build())
        }

        layout.listAdapter.setOnFollowClick { holder, friendItem ->
            if (holder.friendView.isFollowing) { //当前关注状态，则点击取消关注，否则，点击关注
                // The row is updated before the request is sent. For an unfollow, this happens
                // only when the sheet is dismissed with the Confirm action.
                val sheet = UnFollowConfirmSheet(holder.friendView.context, schemeFrameViewModel).apply {
                    setOnDismissListener {
                        if (action == BaseBottomSheet.SheetAction.Confirm) {
                            holder.friendView.updateFollowState(false, friendItem.user.isFollowBy)
                            // The label selects the fragment's scope from inside the sheet's apply
                            // block.
                            this@FriendBaseFragment.lifecycleScope.launch {
                                friendListLoader.followFriend(friendItem.user.vid, false)
                            }
                        }
                    }
                }
                sheet.show()
            } else {
                holder.friendView.updateFollowState(true, friendItem.user.isFollowBy)
                lifecycleScope.launch {
                    friendListLoader.followFriend(friendItem.user.vid, true)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, and
        // null states are ignored.
        friendListLoader.uiState.observe(viewLifecycleOwner) {
            if (it != null) {
                runAfterAnimation {
                    this.friendLayout.showSearchResult(it)
                }
            }
        }
    }

}

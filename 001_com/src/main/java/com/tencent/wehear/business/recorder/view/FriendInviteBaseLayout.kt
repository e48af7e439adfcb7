package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.widget.QMUILoadingView
import com.tencent.wehear.business.follow.FriendListData
import com.tencent.wehear.business.follow.view.FriendWithSearchBaseLayout
import com.tencent.weread.ds.hear.user.UserProfile

/**
 * Searchable friend list of the invite pages. The page loads friends with loadFriends and hands
 * each result to showSearchResult; the rows shown reach onFriendsLoaded, the search key reaches
 * onSearchKeyword (and onSearchCleared once it is empty again). loadMoreAdapter is the footer
 * that spins while a load runs.
 */
abstract class FriendInviteBaseLayout(context: Context, emptyText: String) :
    FriendWithSearchBaseLayout(context, emptyText) {

    val loadMoreAdapter = LoadingFooterAdapter()

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                onContentScrolled(dy)
            }
        })
    }

    abstract fun onSearchKeyword(keyword: String)

    abstract fun onSearchCleared()

    abstract fun loadFriends()

    abstract fun onFriendsLoaded(userList: List<UserProfile>)

    abstract fun onContentScrolled(distance: Int)

    /** Runs block when the keyboard's search key is pressed. */
    @JvmName("imeSearchClick")
    fun setOnImeSearchClick(block: () -> Unit) {
        onImeSearchClick = block
    }

    override fun onSearchKeyChanged(searchKey: String) {
        onSearchKeyword(searchKey)
        if (searchKey.isEmpty()) {
            onSearchCleared()
        }
    }

    override fun onRetry() {
        loadMoreAdapter.loading = true
        loadFriends()
    }

    override fun renderResult(data: FriendListData, searchMode: Boolean) {
        loadMoreAdapter.loading = false
        onFriendsLoaded(data.list)
    }

    /** One loading row at the end of the list while loading is true. */
    class LoadingFooterAdapter : RecyclerView.Adapter<LoadingFooterAdapter.ViewHolder>() {

        class ViewHolder(view: FrameLayout) : RecyclerView.ViewHolder(view)

        var loading = false
            set(value) {
                if (field != value) {
                    field = value
                    if (value) notifyItemInserted(0) else notifyItemRemoved(0)
                }
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val container = FrameLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.dip(56))
                addView(
                    QMUILoadingView(parent.context),
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                )
            }
            return ViewHolder(container)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        }

        override fun getItemCount(): Int = if (loading) 1 else 0
    }
}

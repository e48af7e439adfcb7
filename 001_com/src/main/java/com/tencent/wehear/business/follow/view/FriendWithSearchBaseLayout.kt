/*
 * Provides a list layout with a search mode for friend data, leaving rendering, key-change
 * handling and retry to subclasses. The latest data passed to showSearchResult is cached, so
 * entering or leaving search mode and each text change re-run the display over that same data. In
 * search mode the data is filtered by the current key on Dispatchers.Default inside a cancellable
 * job; otherwise an error, empty or content state is chosen directly. The searching flag must be
 * set before showSearchResult runs, because it decides which of these two paths is taken.
 */
package com.tencent.wehear.business.follow.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.arch.SearchListLayoutComponent
import com.tencent.wehear.business.follow.FriendListData
import of.AppScope
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class FriendWithSearchBaseLayout(context: Context, val emptyText: String) :
    SearchListLayoutComponent(context) {

    var onImeSearchClick: (() -> Unit)? = null
    var onSearchModeChange: ((Boolean) -> Unit)? = null

    private var searchJob: Job? = null
    /**
     * The setter notifies subclasses only on a real change, so assigning the same key twice calls
     * onSearchKeyChanged once.
     */
    private var searchKey = ""
        set(value) {
            if (field != value) {
                field = value
                onSearchKeyChanged(value)
            }
        }
    private var searching: Boolean = false
    /**
     * Holds the last data given to showSearchResult, so mode switches and key edits can re-filter
     * it without new data arriving.
     */
    private var searchResult: FriendListData = FriendListData(null, emptyList(), false, -1)

    init {
        searchBar.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Edits made outside search mode are ignored; this includes the setText("") in the
                // cancel handler, which runs after searching is cleared.
                if (searching) {
                    searchKey = s.toString()
                    showSearchResult(searchResult)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        searchBar.editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onImeSearchClick?.invoke()
            }
            // Returning false leaves the editor's default handling of the action in place.
            false
        }
        searchScrollLayout.onSearchClick = {
            searching = true
            setSearchMode(true)
            showSearchResult(searchResult)
            onSearchModeChange?.invoke(true)
            QMUIKeyboardHelper.showKeyboard(searchBar.editText, true)
        }

        cancelSearchBtn.onClick {
            // Clearing searching before setText("") stops the text watcher from launching a filter
            // pass; the key is then reset directly.
            searching = false
            setSearchMode(false)
            searchBar.editText.setText("")
            searchKey = ""
            showSearchResult(searchResult)
            onSearchModeChange?.invoke(false)
            QMUIKeyboardHelper.hideKeyboard(searchBar.editText)
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any drag or settle hides the keyboard; only the idle state leaves it alone.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    QMUIKeyboardHelper.hideKeyboard(searchBar.editText)
                }
            }
        })
    }

    protected abstract fun onSearchKeyChanged(searchKey: String)

    protected abstract fun onRetry()

    fun showSearchResult(result: FriendListData) {
        // Cancelling the previous job stops an older filter from rendering over a newer result,
        // and ensureActive below catches a cancel that lands during filtering.
        searchJob?.cancel()
        searchResult = result
        if (searching) {
            searchJob = AppScope.scope.launch {
                // filter by the current search key off the calling thread
                val filterResult = withContext(Dispatchers.Default) {
                    // searchKey is read when the filter runs, not when the job is launched.
                    filterSearchResult(result, searchKey)
                }
                ensureActive()
                // Search mode is reported as true only for a non-blank key; a blank key shows the
                // unfiltered list.
                renderResult(filterResult, searchKey.isNotBlank())
                if (filterResult.list.isEmpty()) {
                    showEmpty("\u6ca1\u627e\u5230\u76f8\u5173\u7ed3\u679c")
                } else {
                    showContent()
                }
            }
            // searchScrollLayout is enabled only when non-search content is shown; search mode,
            // error and empty all disable it.
            searchScrollLayout.isEnabled = false
        } else {
            renderResult(result, false)
            when {
                // Error is checked first, so an error result with an empty list still shows the
                // retry view.
                result.isError -> {
                    showError(listener = View.OnClickListener {
                        onRetry()
                    })
                    searchScrollLayout.isEnabled = false
                }
                result.list.isEmpty() -> {
                    showEmpty(emptyText)
                    searchScrollLayout.isEnabled = false
                }
                else -> {
                    showContent()
                    searchScrollLayout.isEnabled = true
                }
            }
        }
    }

    protected abstract fun renderResult(data: FriendListData, searchMode: Boolean)

    protected open suspend fun filterSearchResult(
        source: FriendListData,
        search: String
    ): FriendListData {
        // A blank key such as "  " returns the source object unchanged.
        if (search.isBlank()) {
            return source
        }
        val result = source.list.filter {
            // This is a case-insensitive substring match, so the key "ab" matches the name "xABy".
            it.user.name.lowercase().contains(search.lowercase())
        }
        // The filtered copy keeps the source totalCount rather than the filtered size.
        return FriendListData(null, result, false, source.totalCount)
    }
}

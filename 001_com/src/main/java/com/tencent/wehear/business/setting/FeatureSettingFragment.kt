package com.tencent.wehear.business.setting

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.qmuiteam.qmui.widget.section.QMUISection
import com.tencent.wehear.arch.WehearFragment
import com.tencent.weread.component.feature.Features
import com.tencent.weread.component.feature.Groups
import app.configuration.ConfigurationItems
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.qmuiteam.qmui.kotlin.onClick
import of.AppScope
import app.setting.ConfigItemBase
import app.setting.ConfigItemListItem
import app.setting.ConfigItemNode
import app.setting.FeatureItem
import app.setting.GroupSection

class FeatureSettingFragment : WehearFragment() {
    lateinit var searchComponent: FeatureSearchComponent
    internal var isSearching = false
    internal var searchJob: Job? = null


    /**
     * Built once, on first access, with one section per Groups value in enum order. Null features
     * and interface features are dropped.
     */
    private val groupsLazy = lazy {
        val groups = arrayListOf<QMUISection<GroupSection, ConfigItemBase>>()
        for (value in Groups.values()) {
            val groupSection = GroupSection(value)
            val features = Features.groupFeatures(value).asSequence()
                .filter { it != null }
                .map { it!! }
                .filter { !it.isInterface }
                .map { FeatureItem(it) as ConfigItemBase }
                .toMutableList()

            // the debug group also lists the configuration items
            if (value == Groups.DEBUG) {
                // Boolean items become list items. String items become nodes, which open an edit
                // dialog when clicked.
                for (item in ConfigurationItems.booleanItems) {
                    features.add(ConfigItemListItem(item))
                }
                for (item in ConfigurationItems.stringItems) {
                    features.add(ConfigItemNode(item))
                }
            }

            // false: the section starts unfolded.
            groups.add(QMUISection(groupSection, features, false))
        }
        groups
    }

    /**
     * Set at construction, so the lazy build happens when the fragment is created.
     */
    var sections: List<QMUISection<GroupSection, ConfigItemBase>> = getAllSections()

    fun getAllSections(): List<QMUISection<GroupSection, ConfigItemBase>> {
        return groupsLazy.value
    }

    override fun onCreateView(): View {
        val context = requireContext()
        val component = FeatureSearchComponent(context)
        component.topBar.setTitle("全部 Features")
        component.topBar.addLeftBackImageButton().onClick {
            popBackStack()
        }
        component.adapter.setData(sections)

        component.searchBar.editText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                // Typing only triggers a refresh in search mode. Edits made outside it are
                // ignored.
                override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    if (isSearching) {
                        applyQuery(text.toString())
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }
            }
        )

        component.searchScrollLayout.setOnSearchClick {
            isSearching = true
            component.setSearchMode(true)
            applyQuery("")
            QMUIKeyboardHelper.showKeyboard(component.searchBar.editText, true)
        }

        component.cancelSearchBtn.onClick {
            isSearching = false
            component.setSearchMode(false)
            // setText("") fires onTextChanged after isSearching is already false, so the reset
            // query must be applied explicitly below.
            component.searchBar.editText.setText("")
            applyQuery("")
            QMUIKeyboardHelper.hideKeyboard(component.searchBar.editText)
        }

        component.stickyLayout.recyclerView.addOnScrollListener(SearchScrollListener(component))

        searchComponent = component
        return component
    }


    /**
     * A repeated query does nothing. Otherwise the previous job is cancelled and any pending
     * refresh is replaced, so a burst of typing ends in a single refresh.
     */
    fun applyQuery(newQuery: String) {
        if (this.query != newQuery) {
            this.query = newQuery
            val job = this.searchJob
            if (job != null) {
                job.cancel()
            }
            this.searchJob = AppScope.launch {
                searchComponent.removeCallbacks(refreshRunnable)
                searchComponent.post(refreshRunnable)
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Starts empty, so applyQuery("") before any other query changes nothing.
     */
    var query: String = ""

    val refreshRunnable = Runnable { searchComponent.adapter.setData(sections) }
}

package com.tencent.wehear.business.setting

import app.album2.ActionDispatchListener
import android.content.Context
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter
import com.tencent.wehear.R
import com.tencent.wehear.arch.SearchStickyListLayoutComponent
import com.tencent.wehear.combo.rv.MatchParentLinearLayoutManager
import com.tencent.weread.component.feature.Features
import app.configuration.ILinkDebugIpConfigItem
import app.datasource.LoginDataSource
import kotlinx.coroutines.runBlocking
import app.requireLoginSession
import app.setting.ConfigItemBase
import app.setting.ConfigItemListItem
import app.setting.ConfigItemNode
import app.setting.EditConfirmListener
import app.setting.FeatureItem
import app.setting.GroupSection
import com.qmuiteam.qmui.skin.QMUISkinManager.defaultInstance
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Lists feature and configuration items in sticky sections, with search. Tapping an item row
 * changes its value in a way that depends on the row's accessory and the item's kind.
 */
class FeatureSearchComponent(
    context: Context
) : SearchStickyListLayoutComponent<GroupSection, ConfigItemBase>(context) {
    val adapter: Adapter

    init {
        this.adapter = Adapter()
        val layoutManager = MatchParentLinearLayoutManager(context)
        stickyLayout.setAdapter(this.adapter)
        stickyLayout.setLayoutManager(layoutManager)
        showContent()
        this.adapter.setCallback(object : QMUIStickySectionAdapter.Callback<GroupSection, ConfigItemBase> {
            override fun loadMore(section: QMUISection<GroupSection, ConfigItemBase>, loadBefore: Boolean) {
            }

            // Only rows of view type 1 react to clicks. A null item ends the click silently.
            override fun onItemClick(holder: QMUIStickySectionAdapter.ViewHolder, i: Int) {
                // only item rows (view type 1) react to clicks
                if (adapter.getItemViewType(i) == 1) {
                    val propertyView = holder.itemView
                    if (propertyView is QMUICommonListItemView) {
                        val item = adapter.getSectionItem(i)
                        val item2 = item as ConfigItemBase? ?: return
                        when (propertyView.getAccessoryType()) {
                            // Switch rows only flip the switch here. This branch stores no value.
                            QMUICommonListItemView.ACCESSORY_TYPE_SWITCH -> {
                                val switch = propertyView.getSwitch()
                                switch.isChecked = !switch.isChecked
                            }
                            else -> {
                                // KV features take a free value in a dialog that starts with the
                                // stored value. The return keeps the cycling branch below from
                                // also running.
                                if (item2 is FeatureItem && Features.isKVFeature(item2.featureClass)) {
                                    val wrapper = item2.featureWrapper
                                    val setupContent = QMUIDialog.EditTextDialogBuilder(context).apply {
                                        setSkinManager(defaultInstance(context))
                                        setDefaultText(wrapper.storageValue().toString())
                                        addAction(R.string.confirm, ActionDispatchListener(this, wrapper, propertyView, 3))
                                    }
                                    setupContent.show()
                                    return
                                }
                                // Other features move to their next value, store it at once and
                                // show it as the detail text.
                                if (item2 is FeatureItem) {
                                    val wrapper = item2.featureWrapper
                                    val next = wrapper.next()
                                    wrapper.storeInstance(next)
                                    propertyView.setDetailText(next.toString())
                                } else if (item2 is ConfigItemListItem) {

                                } else if (item2 is ConfigItemNode) {

                                    // Every ConfigItemNode that reaches here must hold an
                                    // ILinkDebugIpConfigItem, or this cast throws.
                                    val debugIp = item2.configItem as ILinkDebugIpConfigItem
                                    // When ENABLED is set, the read runs with an empty context.
                                    // Otherwise it runs with the login session's flow. The same
                                    // context goes to the confirm listener.
                                    val loginUser = if (ILinkDebugIpConfigItem.ENABLED) {
                                        EmptyCoroutineContext
                                    } else {
                                        (requireLoginSession() as LoginDataSource).flow
                                    }

                                    val setupContent = QMUIDialog.EditTextDialogBuilder(context).apply {
                                        setSkinManager(defaultInstance(context))
                                        // runBlocking holds the clicking thread until value()
                                        // returns, so the dialog always opens with the current
                                        // value.
                                        setDefaultText(runBlocking(loginUser) {
                                            item2.configItem.value()
                                        })
                                        addAction(R.string.confirm, EditConfirmListener(this, loginUser, propertyView, item2))
                                    }
                                    setupContent.show()
                                }
                            }
                        }
                    }
                }
            }

            // Long clicks are never consumed.
            override fun onItemLongClick(holder: QMUIStickySectionAdapter.ViewHolder, i: Int): Boolean {
                return false
            }
        })
    }


}

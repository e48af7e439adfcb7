/*
 * Binds settings data into a sticky-section list: each section header shows its group's
 * description, and each row is filled according to the kind of config item it holds. Feature items
 * whose type is primitive boolean become switches backed by Features, while other features and
 * ConfigItemNode rows only show their current value as detail text. ConfigItemListItem rows are
 * switches whose value comes from blocking on a suspend call. Row switches lose their listener
 * when recycled, so the next bind sets the checked state before a new listener is attached.
 */
package com.tencent.wehear.business.setting

import android.view.View
import android.view.ViewGroup
import app.configuration.ILinkDebugIpConfigItem
import app.datasource.LoginDataSource
import app.requireLoginSession
import app.setting.ConfigItemBase
import app.setting.ConfigItemListItem
import app.setting.ConfigItemNode
import app.setting.CoroutineToggleListener
import app.setting.FeatureItem
import app.setting.FeatureToggleListener
import app.setting.GroupSection
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListSectionHeaderFooterView
import com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter
import com.tencent.wehear.R
import com.tencent.weread.component.feature.Features
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin

class Adapter : QMUIDefaultStickySectionAdapter<GroupSection, ConfigItemBase>() {
    override fun onBindSectionHeader(holder : QMUIStickySectionAdapter.ViewHolder, position : Int, section : QMUISection<GroupSection, ConfigItemBase>) {
        val itemView = holder.itemView
        // Headers come from onCreateSectionHeaderViewHolder, so this check only skips views of
        // another type.
        if (itemView is QMUIGroupListSectionHeaderFooterView) {
            itemView.setText(section.header.group.description())
        }
    }

    override fun onBindSectionItem(holder : QMUIStickySectionAdapter.ViewHolder, position : Int, section : QMUISection<GroupSection, ConfigItemBase>, itemIndex : Int) {
        val itemView = holder.itemView
        // Rows of any other view type are left as they are.
        if (itemView !is QMUICommonListItemView) {
            return
        }
        val configItemBase = section.getItemAt(itemIndex)
        if (configItemBase is FeatureItem) {
            val featureClass = configItemBase.featureClass
            val featureWrapper = configItemBase.featureWrapper
            itemView.setText(featureWrapper.alias())
            // Boolean.TYPE is the primitive boolean class, so only features declared as plain
            // boolean get a switch.
            if (featureWrapper.type() == java.lang.Boolean.TYPE) {
                itemView.setDetailText("")
                // The QMUI switch accessory makes the switch below
                // visible.
                itemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH)
                val checkBox = itemView.switch
                val bool = Features.get<Boolean>(featureClass)
                // The checked state is set before the listener below is attached, so this
                // assignment does not fire the new FeatureToggleListener.
                checkBox.isChecked = bool
                itemView.switch.setOnCheckedChangeListener(FeatureToggleListener(featureClass, featureWrapper))
            } else if (Features.isKVFeature(featureClass)) {
                itemView.setDetailText(Features.get<Any>(featureClass).toString())
                itemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE)
            } else {
                // This branch covers features that are neither boolean nor key-value; their value
                // is shown through Features.of instead of Features.get.
                itemView.setDetailText(Features.of(featureClass).toString())
                itemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE)
            }
        } else if (configItemBase is ConfigItemListItem) {
            itemView.setText(configItemBase.configItem.desc)
            itemView.setDetailText("")
            itemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH)
            // An enabled item is read in an empty context; otherwise the call runs in the `flow`
            // context of the login session, which requireLoginSession must supply as a
            // LoginDataSource.
            val dataSource = if (configItemBase.configItem.isEnabled()) EmptyCoroutineContext else (requireLoginSession() as LoginDataSource).flow
            // The current value is read synchronously while binding
            itemView.switch.isChecked = runBlocking(dataSource) {
                configItemBase.configItem.value()
            } as Boolean
            // The same context chosen above is handed to the listener, so reads and writes use one
            // context.
            itemView.switch.setOnCheckedChangeListener(CoroutineToggleListener(dataSource, configItemBase))
        } else if (configItemBase is ConfigItemNode) {
            itemView.setText(ILinkDebugIpConfigItem.DESCRIPTION)
            // The context here depends on ILinkDebugIpConfigItem.ENABLED rather than on the item
            // itself, and the result must be a CharSequence or the cast throws.
            itemView.setDetailText((runBlocking(if (ILinkDebugIpConfigItem.ENABLED) EmptyCoroutineContext else (requireLoginSession() as LoginDataSource).flow) {
                configItemBase.configItem.value()
            } as CharSequence))
            itemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE)
        }
    }

    override fun onCreateSectionHeaderViewHolder(viewGroup : ViewGroup): QMUIStickySectionAdapter.ViewHolder {
        val qMUIGroupListSectionHeaderFooterView = QMUIGroupListSectionHeaderFooterView(viewGroup.getContext())
        qMUIGroupListSectionHeaderFooterView
                .skin { background(R.attr.wh_skin_support_color_block_bg_01) }
        // Only the container receives a skin background; the header's text view gets an empty skin
        // block.
        val textView = qMUIGroupListSectionHeaderFooterView.textView
        textView
                .skin {

                }
        return QMUIStickySectionAdapter.ViewHolder(qMUIGroupListSectionHeaderFooterView)
    }

    override fun onCreateSectionItemViewHolder(viewGroup : ViewGroup): QMUIStickySectionAdapter.ViewHolder {
        return QMUIStickySectionAdapter.ViewHolder(
                object : QMUICommonListItemView(viewGroup.getContext()) {
                    init {
                        skin { background(R.attr.qmui_skin_support_s_list_item_bg_2) }
                    }

                    // The incoming height spec p1 is ignored; only the width spec passes through.
                    override fun onMeasure(p0 : Int, p1 : Int) {
                        // Every item gets a fixed height of 56dp
                        super.onMeasure(p0, View.MeasureSpec.makeMeasureSpec(dip(56), View.MeasureSpec.EXACTLY))
                    }

                }
        )
    }

    /**
     * Clearing the listener stops it from firing for the previous item when the next bind sets
     * isChecked on this reused switch.
     */
    override fun onViewRecycled(holder : QMUIStickySectionAdapter.ViewHolder) {
        val itemView = holder.itemView
        if (itemView is QMUICommonListItemView) {
            itemView.switch?.setOnCheckedChangeListener(null)
        }
    }
}

/*
 * Builds the bottom action bar used while selecting subscriptions, with three items: download,
 * delete downloads and unsubscribe. Each item is a public field, so callers can attach handlers
 * and toggle state on it. All three constructors add the items in the same order, each at 56dp
 * through addEqualWeightChild. Each constructor then applies navigation-bar insets so the bar
 * clears the system navigation area.
 */
package com.tencent.wehear.business.home.subscribe

import android.content.Context
import android.util.AttributeSet
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import res.ContextDrawables
import app.topbar.ViewInsetsUtils

class SubscribeToolBar: ToolBar {

    @JvmField val downloadItem = ToolBarItem(context).apply {
        iv.setImageDrawable(ContextDrawables.getDrawable(context, R.drawable.icon_subscribe_toolbar_download))
        tv.text = "下载到本地"
    }

    @JvmField val clearDownloadItem = ToolBarItem(context).apply {
        iv.setImageDrawable(ContextDrawables.getDrawable(context, R.drawable.icon_subscribe_toolbar_download_empty))
        tv.text = "删除下载"
    }

    /**
     * The icon tint and the text colour both use skin colour 17, which sets this item apart from
     * the other two.
     */
    @JvmField val unsubscribeItem = ToolBarItem(context).apply {
        iv.setImageDrawable(ContextDrawables.getDrawable(context, R.drawable.icon_subscribe_toolbar_remove))
        iv.skin {
            tintColor(R.attr.wh_skin_support_color_17)
        }
        tv.text = context.getString(R.string.subscribe_remove)
        tv.skin {
            textColor(R.attr.wh_skin_support_color_17)
        }
    }

    /**
     * Field initializers run before this body, so all three items exist when they are added. The
     * add order fixes their left-to-right order.
     */
    constructor(context: Context) : super(context) {
        val childWidth = dip(56)
        addEqualWeightChild(downloadItem, childWidth)
        addEqualWeightChild(clearDownloadItem, childWidth)
        addEqualWeightChild(unsubscribeItem, childWidth)
        // Applied last, after the children are in place.
        ViewInsetsUtils.applyNavBarInsets(this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val childWidth = dip(56)
        addEqualWeightChild(downloadItem, childWidth)
        addEqualWeightChild(clearDownloadItem, childWidth)
        addEqualWeightChild(unsubscribeItem, childWidth)
        ViewInsetsUtils.applyNavBarInsets(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val childWidth = dip(56)
        addEqualWeightChild(downloadItem, childWidth)
        addEqualWeightChild(clearDownloadItem, childWidth)
        addEqualWeightChild(unsubscribeItem, childWidth)
        ViewInsetsUtils.applyNavBarInsets(this)
    }


}

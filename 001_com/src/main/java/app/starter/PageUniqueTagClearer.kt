/*
 * Reports a page exit for the Int stored under the view's page unique tag; a null or non-Int tag
 * does nothing.
 */
package app.starter

import android.view.View
import app.di2.DeepLinkUtils
import com.tencent.wehear.R

/**
 * 读取视图上的页面唯一标记并交给 DeepLinkUtils 处理
 */
object PageUniqueTagClearer : (View) -> Unit {
    override fun invoke(view: View) {
        val tag = view.getTag(R.id.page_unique_tag_id)
        if (tag is Int) {
            DeepLinkUtils.reportPageExit(tag)
        }
    }
}

/*
 * Shows the same black image pager as a standalone activity. createIntent packs the items and
 * flags into extras, and the overridden createItemView and createLayout supply the page views and
 * the black-backed layout. Any tap on a page finishes the activity, and onCreate paints the status
 * bar black after the parent's setup.
 */
package com.tencent.wehear.ui.media

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import app.media.grid.MediaItemAdapter
import com.qmuiteam.qmui.kotlin.onClick
import com.tencent.wehear.combo.media.ImageItemView
import com.tencent.wehear.combo.media.ImageViewerActivity
import com.tencent.wehear.combo.media.ImageViewerLayout
import com.tencent.wehear.combo.media.MediaItemInfo
import app.systembar.StatusBar

class WHImageViewerActivity: ImageViewerActivity() {
    companion object {
        private const val ARG_IMG_LIST = "arg_img_list"
        private const val ARG_SELECT_IDX = "arg_select_index"
        private const val ARG_SHOW_BACK_BUTTON = "arg_show_back_btn"
        private const val ARG_SHOW_COUNT_INFO = "arg_show_count_info"
        private const val ARG_TOUCH_TO_DISMISS = "arg_touch_to_dismiss"

        @JvmStatic
        fun createIntent(context: Context,mediaItems: List<MediaItemInfo>, selectIdx: Int, showBackButton: Boolean,showCountInfo: Boolean,touchToDismiss: Boolean): Intent {
            return Intent(context, WHImageViewerActivity::class.java).apply {
                    putParcelableArrayListExtra(ARG_IMG_LIST, ArrayList(mediaItems))
                    putExtra(ARG_SELECT_IDX, selectIdx)
                    putExtra(ARG_SHOW_BACK_BUTTON, showBackButton)
                    putExtra(ARG_SHOW_COUNT_INFO, showCountInfo)
                    putExtra(ARG_TOUCH_TO_DISMISS, touchToDismiss)
            }
        }
    }
    /**
     * No positive or negative listener is set, so those buttons invoke nothing here; only taps,
     * which finish the activity, act.
     */
    override fun createItemView(parent: ViewGroup, viewType: Int): ImageItemView {
        val item = WHImageItemView(parent.context).apply {
            imageView.onClick {
                finish()
            }
            onClick {
                finish()
            }
        }
        return item
    }

    override fun createLayout(adapter: MediaItemAdapter): ImageViewerLayout {
        return ImageViewerLayout(this, adapter).apply {
            setBackgroundColor(Color.BLACK)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the black status bar is set on an activity whose parent
        // setup has already run.
        StatusBar.setColor(Color.BLACK, this, false)

    }
}

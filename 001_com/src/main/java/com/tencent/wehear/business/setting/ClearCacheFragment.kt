/*
 * Builds a settings screen with a large total-cache figure, a note line and a card holding two
 * clear rows, each a CacheClearItemView. populateGroupList creates these views and stores them in
 * the lateinit fields, so reading any of those fields before it has run throws. onCreateView
 * starts a size calculation on the service before the view exists. onViewCreated then subscribes
 * observers to the service's total, audio plus image, and offline sizes, each tied to the view's
 * lifecycle. The companion keeps at most one loading dialog in tipDialog and formats byte counts
 * for display.
 */
package com.tencent.wehear.business.setting

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.LinearLayout
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MediatorLiveData
import app.setting.CacheSizeObserver
import app.setting.calculateAllCacheSize
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.service.AppCacheManageService
import com.tencent.wehear.ui.btn.FillStyle3Button
import app.util2.CommonUtils
import of.AppScope
import app.observer.ObserverDispatcher
import kotlinx.coroutines.launch
import util.AttrResolver
import dimen.DimenUtils
import com.qmuiteam.qmui.kotlin.skin

class ClearCacheFragment : BaseSettingFragment() {

    /**
     * Row with a bold title stacked over a size line on the left and a clear button on the right.
     * All three views are built before any addView, because the constraints below read their
     * generated ids.
     */
    class CacheClearItemView(context: Context): QMUIConstraintLayout(context) {
        /**
         * The three child views are public so the fragment can swap the button id, relink the text
         * constraints and set the title after construction.
         */
        val titleTv: QMUIQQFaceView
        val descTv: QMUIQQFaceView
        val clearBtn: FillStyle3Button

        init {
            titleTv = QMUIQQFaceView(context).apply {
                id = View.generateViewId()
                setTextSize(DimenUtils.spToPx(this, 16))
                setTypeface(Typeface.DEFAULT_BOLD)
                skin {
                    textColor(R.attr.wh_skin_support_color_00)
                }
            }

            descTv = QMUIQQFaceView(context).apply {
                id = View.generateViewId()
                setTextSize(DimenUtils.spToPx(this, 12))
                setTypeface(FontRepo.dinRegularTypeface)
                setIncludeFontPadding(false)
                skin {
                    textColor(R.attr.wh_skin_support_color_09)
                }
                // Placeholder text; nothing in this class replaces it.
                text = "大小计算中..."
            }

            clearBtn = FillStyle3Button(context, null).apply{
                id = View.generateViewId()
                setText(R.string.clear_with_space)
                // Starts disabled, and nothing in this class enables it.
                isEnabled = false
            }

            // skin is called on this from init, before any subclass initializer has run, which is
            // the warning being silenced.
            @Suppress("LeakingThis")
            skin {
                background(R.attr.qmui_skin_support_s_common_list_bg)
            }

            // The button is a fixed 28dp tall, sits at the parent's right edge with a 16dp margin,
            // and its width follows its text.
            addView(clearBtn, LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(this, 28)).apply {
                q_2.f(this)
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                rightMargin = DimenUtils.dpToPx(this@CacheClearItemView, 16)
            })

            // Width 0 means match constraints: the title stretches from 16dp inside the left edge
            // to 16dp before the button. Its top-to-parent and bottom-to-descTv links, together
            // with descTv's links below, form a vertical chain. The packed style keeps the two
            // texts together as one centred block.
            addView(titleTv, LayoutParams(0,
                LayoutParams.WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToLeft = clearBtn.id
                rightMargin = DimenUtils.dpToPx(this@CacheClearItemView, 16)
                leftMargin = DimenUtils.dpToPx(this@CacheClearItemView, 16)
                verticalChainStyle = LayoutParams.CHAIN_PACKED
                bottomToTop = descTv.id
            })

            addView(descTv, LayoutParams(0,
                LayoutParams.WRAP_CONTENT).apply {
                // Aligning to the title's left edge gives the description the same 16dp inset. It
                // has no right margin, so it can run closer to the button than the title does.
                leftToLeft = titleTv.id
                rightToLeft = clearBtn.id
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = titleTv.id
                topMargin = DimenUtils.dpToPx(this@CacheClearItemView, 4)
            })
        }
    }

    /**
     * Resolved on the first read of cacheService and reused after that.
     */
    private val serviceLazy = CommonUtils.appScope.inject<AppCacheManageService>()

    lateinit var totalCountTv: QMUIQQFaceView

    lateinit var storageInfoTv: QMUIQQFaceView

    lateinit var sectionContainer: QMUILinearLayout

    lateinit var finishListenAlbumItemView: CacheClearItemView

    lateinit var downloadAlbumItemView: CacheClearItemView

    /**
     * Replaced on each showClearingDialog call, which dismisses the previous dialog first, so at
     * most one is referenced here.
     */
    var tipDialog: QMUITipDialog? = null

    val cacheService: AppCacheManageService
        get() = serviceLazy.value

    override fun getTitle(context: Context): String {
        return context.getString(R.string.setting_clear_cache)
    }

    override fun populateGroupList(groupList: QMUIGroupListView) {
        // Used as the left and right inset of both header texts, so they line up.
        val dialogMargin = DimenUtils.getDimenPx(this, R.dimen.common_space_hor)
        totalCountTv = QMUIQQFaceView(groupList.context).apply {
            id = View.generateViewId()
            setTextSize(DimenUtils.spToPx(this, 40))
            setTypeface(FontRepo.getDinBoldTypeface())
            setIncludeFontPadding(false)
            // Same string formatCacheSize returns for 0 bytes, so a zero result does not change
            // the text.
            text = "0 MB"
            skin {
                textColor(R.attr.wh_skin_support_color_00)
            }
        }

        storageInfoTv = QMUIQQFaceView(groupList.context).apply {
            id = View.generateViewId()
            setTextSize(DimenUtils.spToPx(this, 12))
            setTypeface(FontRepo.getSystemDefaultTypeface())
            text = "当前已用空间，占据手机不足 1% 储存空间"
            skin {
                textColor(R.attr.wh_skin_support_color_09)
            }
        }

        // The total sits 20dp below the top, and the note sits 4dp under the total.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        params.leftMargin = dialogMargin
        params.rightMargin = dialogMargin
        params.topMargin = DimenUtils.dpToPx(this, 20)
        groupList.addView(totalCountTv, params)

        val params2 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params2.leftMargin = dialogMargin
        params2.rightMargin = dialogMargin
        params2.topMargin = DimenUtils.dpToPx(this, 4)
        groupList.addView(storageInfoTv, params2)

        sectionContainer = addCardLayout(groupList, DimenUtils.dpToPx(this, 28))

        // Both rows take this theme height rather than wrapping their content.
        val defaultHeight = AttrResolver.resolveAttrValue(
            requireContext(),
            R.attr.qmui_list_item_height_higher)
        finishListenAlbumItemView = CacheClearItemView(groupList.context).apply {
            // Each row's button gets its own fixed id, replacing its generated one, so the two
            // buttons can be told apart; the title and description are pointed at the new id.
            clearBtn.id = R.id.setting_clear_listen_cache_button_id
            listOf(titleTv, descTv).forEach { (it.layoutParams as ConstraintLayout.LayoutParams).rightToLeft = clearBtn.id }
            titleTv.text = "收听缓存"
        }

        downloadAlbumItemView = CacheClearItemView(groupList.context).apply {
            clearBtn.id = R.id.setting_clear_download_cache_button_id
            listOf(titleTv, descTv).forEach { (it.layoutParams as ConstraintLayout.LayoutParams).rightToLeft = clearBtn.id }
            titleTv.text = "已下载专辑"
        }

        // The listening-cache row is added first, so it appears above the downloaded-albums row.
        sectionContainer.addView(finishListenAlbumItemView,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, defaultHeight)
        )

        sectionContainer.addView(downloadAlbumItemView,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, defaultHeight))
    }

    override fun onCreateView(): View {
        // Reading the property here resolves the lazy on this thread, so the coroutine only
        // captures the service itself. The work runs on AppScope.appScope, not a fragment scope.
        val service = cacheService
        AppScope.appScope.launch {
            service.calculateAllCacheSize()
        }
        return super.onCreateView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The integer passed to each observer is what separates the subscriptions: 0 for the
        // total, 10 for the audio/image pair and 1 for offline data.
        cacheService.totalCacheSize.observe(viewLifecycleOwner,
            CacheSizeObserver(
                this,
                0
            )
        )
        val audioCache = cacheService.audioCacheSize
        val imageCache = cacheService.imageCacheSize
        // Emits both sizes together whenever either one changes.
        val osds = MediatorLiveData<Pair<Long?, Long?>>()
        // Either half can be null until its source has emitted. For example, audio 5 before any
        // image value gives (5, null), and a later image value of 3 gives (5, 3).
        osds.addSource(audioCache) {
            osds.value = Pair(it, imageCache.value)
        }
        osds.addSource(imageCache) {
            osds.value = Pair(audioCache.value, it)
        }
        // Bound to viewLifecycleOwner, so LiveData stops delivering once the view is destroyed,
        // even though the fragment may live on.
        osds.observe(
            viewLifecycleOwner, ObserverDispatcher(this@ClearCacheFragment, 10)
        )
        cacheService.offlineDataSize
            .observe(viewLifecycleOwner,
                CacheSizeObserver(
                    this,
                    1
                ))
    }

    companion object {
        /** Read by the Java listeners as the screen's default code; it has no other use. */
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun showClearingDialog(fragment: ClearCacheFragment) {
            // Dismissing before replacing stops an earlier dialog from staying on screen with no
            // reference left to close it.
            fragment.tipDialog?.dismiss()
            fragment.tipDialog = null
            val builder = QMUITipDialog.Builder(fragment.context)
            builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            builder.setTipWord("清理中...")
            fragment.tipDialog = builder.create(
                false
            )
            fragment.tipDialog?.show()
        }

        /** Marks the screen as clearing: the loading dialog shows until the clear ends. */
        @JvmStatic
        fun markClearing(fragment: ClearCacheFragment) = showClearingDialog(fragment)

        @JvmStatic
        fun formatCacheSize(context: Context, size: Long): String {
            // Zero is special-cased to the header's starting text. Any other size goes to
            // Android's Formatter, whose units and rounding follow the platform and locale.
            return if(size == 0L) "0 MB" else Formatter.formatFileSize(context, size)
        }
    }
}

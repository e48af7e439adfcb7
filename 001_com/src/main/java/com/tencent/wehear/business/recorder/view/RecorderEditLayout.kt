/*
 * Builds the screen for editing a recorded programme: a scroller fills the space above a fixed
 * bottom bar of action buttons and holds a column of rounded cells for audio, speakers, title,
 * intro, category, tags and topics. Every child view is created eagerly as a public property so
 * callers can fill it and attach listeners. The init block then adds the views under contentLayout
 * in display order and binds the scroller to topBar. The nested animator moves the audio slider
 * from elapsed real time, but only after a caller sets attached to true and calls
 * setPlaying(true).
 */
package com.tencent.wehear.business.recorder.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.QMUIObservableScrollView
import com.tencent.wehear.R
import com.tencent.wehear.combo.component.SimpleLayoutComponent
import com.tencent.wehear.ui.play.PlayToggleActionView
import com.tencent.wehear.ui.play.PlayerProgressSlider
import dimen.DimenUtils
import app.activity.ByteLengthFilter
import app.activity.NewlineStripFilter
import gradient.applyGradient
import layout.LayoutParamsFactory
import com.qmuiteam.qmui.kotlin.skin
import app.topbar.ViewInsetsUtils
import app.topbar.TopBarScrollUtils
import touch.RecorderTouchListener
import util.resolveColor
import ui.scrollObserver

class RecorderEditLayout(context: Context) : SimpleLayoutComponent(context) {

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Both flags start false, so the scheduleNextFrame call in init posts nothing. Frames begin
     * only once attached is true and setPlaying(true) runs.
     */
    val playingProgressAnimator = PlayingProgressAnimator()

    /**
     * These are pixel values from DimenUtils.dp. marginHor is reused as the left and right margin
     * of the cells so their edges line up.
     */
    val marginHor = DimenUtils.dp(this, 16)                     // 外层间距
    val cellRadius = DimenUtils.dp(this, 12)                    // 各 cell 圆角
    val cellPaddingHor = DimenUtils.dp(this, 16)                // cell 左右 padding

    /**
     * Generated ids let the constraint params in init name views. The scroller's bottomToTop
     * depends on operatorArea.id having been assigned at construction.
     */
    val scroller: QMUIObservableScrollView =
        QMUIObservableScrollView(context).apply {
            id = View.generateViewId()
        }

    // 底部操作区
    val deleteBtn: QMUIButton = QMUIButton(context).apply {
        id = View.generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
        setTypeface(Typeface.DEFAULT_BOLD)
        text = "删除节目"
        gravity = Gravity.CENTER
        ViewInsetsUtils.clearMinSize(this)
        radius = cellRadius
        setChangeAlphaWhenDisable(true)
        setChangeAlphaWhenPress(true)

        this.isEnabled = false
        skin {
            textColor(R.attr.wh_skin_support_color_03)
            background(R.attr.wh_skin_support_color_00_with_alpha_01)
        }
    }
    /**
     * Starts GONE as well as disabled. A GONE child takes no space in a LinearLayout, so with
     * equal weights the delete and publish buttons split the row in half, minus the 10dp gap after
     * delete.
     */
    val draftBtn: QMUIButton = QMUIButton(context).apply {
        id = View.generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
        setTypeface(Typeface.DEFAULT_BOLD)
        text = "存为草稿"
        gravity = Gravity.CENTER
        ViewInsetsUtils.clearMinSize(this)
        radius = cellRadius
        setChangeAlphaWhenDisable(true)
        setChangeAlphaWhenPress(true)
        this.isEnabled = false
        visibility = View.GONE
        skin {
            textColor(R.attr.wh_skin_support_color_03)
            background(R.attr.wh_skin_support_color_00_with_alpha_01)
        }
    }
    /**
     * Has no skin block, so its look comes only from the GradientDrawable filled by applyGradient
     * and the fixed white text colour.
     */
    val publishBtn: QMUIButton = QMUIButton(context).apply {
        id = View.generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
        setTypeface(Typeface.DEFAULT_BOLD)
        text = "发 布"
        gravity = Gravity.CENTER
        ViewInsetsUtils.clearMinSize(this)
        radius = cellRadius
        this.isEnabled = false
        setChangeAlphaWhenDisable(true)
        setChangeAlphaWhenPress(true)
        background = GradientDrawable().apply { applyGradient(this) }
        setTextColor(Color.WHITE)
    }
    /**
     * The first divider call uses QMUI's signature: no left or right inset, 1 px high, with the
     * colour resolved once. The skin block also sets topSeparator so the line tracks later skin
     * changes.
     */
    val operatorArea: QMUILinearLayout = QMUILinearLayout(context).apply {
        id = View.generateViewId()
        onlyShowTopDivider(0, 0, 1, context.resolveColor(R.attr.wh_skin_support_color_separator))
        skin {
            background(R.attr.wh_skin_support_color_bg_03)
            topSeparator(R.attr.wh_skin_support_color_separator)
        }
        orientation = LinearLayout.HORIZONTAL
        val hp = DimenUtils.dp(this, 20)
        val vp = DimenUtils.dp(this, 12)
        setPadding(hp, vp, hp, vp)
        // Each button is 0 wide with weight 1, so the free width is divided equally. Only the
        // first two buttons carry a 10dp right margin, which leaves the publish button flush with
        // the padding.
        addView(
            deleteBtn,
            LinearLayout.LayoutParams(0, DimenUtils.dp(this, 44), 1f)
                .also { it.rightMargin = DimenUtils.dp(this, 10) })
        addView(
            draftBtn,
            LinearLayout.LayoutParams(0, DimenUtils.dp(this, 44), 1f)
                .also {
                    it.rightMargin = DimenUtils.dp(this, 10)
                })
        addView(
            publishBtn,
            LinearLayout.LayoutParams(0, DimenUtils.dp(this, 44), 1f)
        )
    }

    /**
     * The 32dp bottom padding keeps the last cell off the bar's top edge when the scroller is at
     * its end.
     */
    val scrollContent = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(0, 0, 0, DimenUtils.dp(this, 32))
    }
    val audioSlider: PlayerProgressSlider = PlayerProgressSlider(context).apply {
        id = View.generateViewId()
    }
    // 播放控制图标
    val playToggleActionView: PlayToggleActionView =
        PlayToggleActionView(context, DimenUtils.dp(this, 28)).apply {
            id = View.generateViewId()
            // Tunes the bar drawable of loadingIv. Each property is written, and the drawable
            // invalidated, only when the pixel value differs, so an unchanged drawable is not
            // redrawn.
            val drawable = loadingIv.drawable
            val gapPx = DimenUtils.dp(this, 1)
            if (drawable.barGap != gapPx) {
                drawable.barGap = gapPx
                drawable.invalidateSelf()
            }
            val spacingPx = DimenUtils.dpF(this, 1.5f)
            if (drawable.barSpacing != spacingPx) {
                drawable.barSpacing = spacingPx
                drawable.invalidateSelf()
            }
            val minPx = DimenUtils.dp(this, 3)
            if (drawable.minBarHeight != minPx) {
                drawable.minBarHeight = minPx
                drawable.invalidateSelf()
            }
            val maxPx = DimenUtils.dp(this, 9)
            if (drawable.maxBarHeight != maxPx) {
                drawable.maxBarHeight = maxPx
                drawable.invalidateSelf()
            }
        }
    /**
     * The row holds the title at natural width, the slider taking the remaining width with 16dp on
     * each side, and the play toggle at its own size at the end.
     */
    val audioContainer = RecordEditItemContainer(context, cellRadius).apply {
        val vp = DimenUtils.dp(this, 13)
        titleTv.text = "节目音频"
        gravity = Gravity.CENTER_VERTICAL
        setPadding(cellPaddingHor, vp, cellPaddingHor, vp)

        // The label keeps its natural width and the weighted field takes the
        // rest.
        addView(titleTv, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        addView(
            audioSlider,
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).also {
                it.leftMargin = DimenUtils.dp(this, 16)
                it.rightMargin = DimenUtils.dp(this, 16)
            }
        )
        addView(playToggleActionView)
        // With clipChildren off, children may draw beyond their own bounds instead of being cut at
        // them.
        clipChildren = false
    }

    // ===== 本期主播区 =====
    val avatarLayout = AvatarListView(context, DimenUtils.dp(this, 28), DimenUtils.dp(this, 8))
    val speakerContainer = RecordEditItemContainer(context, cellRadius).apply {
        val vp = DimenUtils.dp(this, 13)
        titleTv.text = "本期主播"
        gravity = Gravity.CENTER_VERTICAL
        setPadding(cellPaddingHor, vp, cellPaddingHor, vp)
        addView(titleTv, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        addView(
            avatarLayout,
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).also { it.leftMargin = DimenUtils.dp(this, 17 ) }
        )
    }

    // ===== 节目标题区 =====
    val titleEditTv: AppCompatEditText =
        AppCompatEditText(context).apply {
            background = null
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextSize(15f)
            filters = arrayOf(ByteLengthFilter(50), NewlineStripFilter())
            setPadding(
                DimenUtils.dp(this, 16),
                DimenUtils.dp(this, 16),
                cellPaddingHor,
                DimenUtils.dp(this, 16)
            )
            skin {
                textColor(R.attr.wh_skin_support_color_03)
            }
        }

    /**
     * Only the left padding is set on the cell. The edit field's own 16dp vertical padding gives
     * the row its height.
     */
    val titleContainer = RecordEditItemContainer(context, cellRadius).apply {
        gravity = Gravity.CENTER_VERTICAL
        titleTv.text = "节目标题"
        setPadding(cellPaddingHor, 0, 0, 0)
        addView(titleTv, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        addView(
            titleEditTv,
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        )
    }

    // ===== 节目简介区 =====
    @SuppressLint("ClickableViewAccessibility")
    val introEditTv: AppCompatEditText =
        AppCompatEditText(context).apply {
            background = null
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextSize(15f)
            filters = arrayOf(ByteLengthFilter(400))
            gravity = Gravity.TOP
            setPadding(
                DimenUtils.dp(this, 16),
                DimenUtils.dp(this, 16),
                cellPaddingHor,
                DimenUtils.dp(this, 16)
            )
            skin {
                textColor(R.attr.wh_skin_support_color_03)
            }
            setOnTouchListener(RecorderTouchListener)
        }

    /**
     * The intro field has a fixed height of 120dp. The title's 16dp top margin matches the field's
     * 16dp top padding, so the label lines up with the first line of text.
     */
    val introContainer = RecordEditItemContainer(context, cellRadius).apply {
        gravity = Gravity.TOP
        titleTv.text = "节目简介"
        setPadding(cellPaddingHor, 0, 0, 0)
        addView(
            titleTv,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { it.topMargin = DimenUtils.dp(this, 16) }
        )
        addView(
            introEditTv,
            LinearLayout.LayoutParams(0, DimenUtils.dp(this, 120), 1f)
        )
    }

    /**
     * This is a plain TextView, not an input. Callers replace its placeholder text and handle
     * taps.
     */
    val categoryInputContainer: AppCompatTextView = AppCompatTextView(context).apply {
        setPadding(
            DimenUtils.dp(this, 16),
            DimenUtils.dp(this, 16),
            cellPaddingHor,
            DimenUtils.dp(this, 16),
        )
        setTextSize(15f)
        setTypeface(Typeface.DEFAULT_BOLD)
        text = "选择"
        skin {
            textColor(R.attr.wh_skin_support_color_10)
        }
    }

    val categoryContainer = RecordEditItemContainer(context, cellRadius).apply {
        gravity = Gravity.CENTER_VERTICAL
        titleTv.text = "音频分类"
        setPadding(cellPaddingHor, 0, 0, 0)
        addView(titleTv, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        addView(
            categoryInputContainer,
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        )
    }

    val tagInputContainer = TagInputContainer(context, true).apply {
        setPadding(DimenUtils.dp(this, 16), DimenUtils.dp(this, 12), cellPaddingHor, DimenUtils.dp(this, 12))
    }
    /**
     * The cell is top-aligned because the tag box can grow taller than one line. The title's 16dp
     * top margin aligns it with the tag box's first row.
     */
    val tagContainerInner = RecordEditItemContainer(context, cellRadius).apply {
        gravity = Gravity.TOP
        titleTv.text = "音频标签"
        setPadding(cellPaddingHor, 0, 0, 0)
        addView(
            titleTv,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { it.topMargin = DimenUtils.dp(this, 16) }
        )
        addView(
            tagInputContainer,
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        )
    }
    /**
     * Stays GONE until refreshState finds a hidden item in the tag adapter.
     */
    val systemTagTipTv: AppCompatTextView = AppCompatTextView(context).apply {
        gravity = Gravity.CENTER
        text = "红色标签是系统为你补充的标签"
        setTextSize(12f)
        visibility = View.GONE
        skin {
            textColor(R.attr.wh_skin_support_color_09)
        }
    }
    /**
     * Wraps the tag cell and the tip so both get the side margins and a 12dp top gap. For that
     * reason the wrapper itself is added with no margins in init.
     */
    val tagContainer = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(tagContainerInner, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).also {
            it.leftMargin = marginHor
            it.rightMargin = marginHor
            it.topMargin = DimenUtils.dp(this, 12)
        })
        addView(systemTagTipTv, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).also {
            it.leftMargin = marginHor
            it.rightMargin = marginHor
            it.topMargin = DimenUtils.dp(this, 12)
        })
    }

    val topicInputContainer = TagInputContainer(context, false).apply {
        setPadding(DimenUtils.dp(this, 16), DimenUtils.dp(this, 12), cellPaddingHor, DimenUtils.dp(this, 12))
    }
    val topicContainer = RecordEditItemContainer(context, cellRadius).apply {
        gravity = Gravity.TOP
        titleTv.text = "音频话题"
        // Hidden by default, so the column ends at the tag section unless a caller shows it.
        visibility = View.GONE
        setPadding(cellPaddingHor, 0, 0, 0)
        addView(
            titleTv,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { it.topMargin = DimenUtils.dp(this, 16) }
        )
        addView(
            topicInputContainer,
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        )
    }
    /**
     * Runs after every layout pass, once super has positioned the children. The scroll observer is
     * therefore called again each time the layout changes.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        scroller.scrollObserver().observe(true)
    }
    init {
        skin {
            background(R.attr.wh_skin_support_color_bg_02)
        }
        // ===== 底部操作区 =====
        contentLayout.addView(operatorArea, LayoutParamsFactory.create(0, -2).apply {
            bottomToBottom = 0
        })
        // ===== 滚动整体 =====
        contentLayout.addView(scroller, LayoutParamsFactory.create(0, 0).apply {
            topToTop = 0
            bottomToTop = operatorArea.id
        })
        // scrollContent is the scroller's single child; every section is added to it rather than
        // to the scroller.
        scroller.addView(scrollContent)

        // ===== 1. 节目音频 =====
        scrollContent.addView(
            audioContainer,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = marginHor
                rightMargin = marginHor
                topMargin = DimenUtils.dp(this@RecorderEditLayout, 20)
            }
        )

        // ===== 2. 本期主播 =====
        scrollContent.addView(
            speakerContainer,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = marginHor
                rightMargin = marginHor
                topMargin = DimenUtils.dp(this@RecorderEditLayout, 12)
            }
        )

        // ===== 3. 节目标题 =====
        scrollContent.addView(
            titleContainer,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = marginHor
                rightMargin = marginHor
                topMargin = DimenUtils.dp(this@RecorderEditLayout, 12)
            }
        )

        // ===== 4. 节目简介 =====
        scrollContent.addView(
            introContainer,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = marginHor
                rightMargin = marginHor
                topMargin = DimenUtils.dp(this@RecorderEditLayout, 12)
            }
        )

        scrollContent.addView(
            categoryContainer,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = marginHor
                rightMargin = marginHor
                topMargin = DimenUtils.dp(this@RecorderEditLayout, 12)
            }
        )

        // Added without margins because tagContainer's own children already carry them.
        scrollContent.addView(
            tagContainer,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        )

        scrollContent.addView(
            topicContainer,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = marginHor
                rightMargin = marginHor
                topMargin = DimenUtils.dp(this@RecorderEditLayout, 12)
            }
        )

        TopBarScrollUtils.bindScrollView(scroller, topBar, true)

        // The slider must be set before frames can post. At this point playing and attached are
        // still false, so this call returns false and does nothing.
        playingProgressAnimator.slider = audioSlider
        playingProgressAnimator.scheduleNextFrame()
    }

    /**
     * Shows the loaded content. The tip about system tags shows while the tag box holds one.
     */
    fun refreshState() {
        // The tip shows when any tag item is hidden. For example, with three items where only the
        // second is hidden, any() is true and the tip is VISIBLE. With an empty adapter, any() is
        // false and the tip is GONE.
        showContent()
        val tags = tagInputContainer.adapter
        systemTagTipTv.visibility =
            if ((0 until tags.size).any { tags.getItem(it).hidden }) View.VISIBLE else View.GONE
    }

    // Advances the slider on every animation frame while playing and attached.
    class PlayingProgressAnimator: Runnable {
        /**
         * Must be set to true by the owner; while it is false, no frame is posted.
         */
        var attached: Boolean = false
        /**
         * Multiplies elapsed milliseconds when extrapolating progress.
         */
        var speed: Float = 1.0f
        /**
         * Progress is computed as startProgress + (elapsedRealtime − startElapsedTime) × speed.
         * For example, a start of 10000, 2000 ms elapsed and a speed of 1.5 gives 13000. Both
         * anchors should be reset together.
         */
        var startProgress: Long = 0L

        var startElapsedTime: Long = 0L
        private var playing: Boolean = false
        var slider: PlayerProgressSlider? = null

        /**
         * Returns whether a frame was posted. A null slider, not playing or not attached all
         * return false, and that is what ends the frame loop.
         */
        fun scheduleNextFrame(): Boolean {
            val slider = slider ?: return false
            if (!playing || !attached) {
                return false
            }
            slider.postOnAnimation(this)
            return true
        }

        /**
         * Pending posts of this runnable are removed first, so repeated calls cannot queue it
         * twice. It is then rescheduled only if now playing.
         */
        fun setPlaying(playing: Boolean) {
            this.playing = playing
            slider?.removeCallbacks(this)
            scheduleNextFrame()
        }

        /**
         * The next frame is posted before the slider updates, which keeps the loop going. Once
         * scheduling fails, this frame's update is skipped too. The float result is truncated to
         * Long and then narrowed to Int.
         */
        override fun run() {
            if (scheduleNextFrame()) {
                slider?.setCurrentProgress(
                    (startProgress +
                            (SystemClock.elapsedRealtime() - startElapsedTime) * speed).toLong()
                                .toInt()
                )
            }
        }
    }
}

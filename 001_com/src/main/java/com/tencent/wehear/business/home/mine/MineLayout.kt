/*
 * Assembles the scrollable "mine" page. A notification bubble sits in the inherited topBar. Below
 * it is a vertical stack: a header with avatar, name and arrow, the podcast-application card, a
 * React-rendered profile card, the member row, a container of activity rows, and three fixed
 * general rows. All views are built in init first; then one ConstraintLayout chains each block
 * under the one before it with topToBottom, and that layout goes into the inherited scrollView.
 * Activity rows are managed by MineGeneralItemHolder, which sends clicks through
 * onActivityItemClick. Several blocks start GONE and take no space until made visible.
 */
package com.tencent.wehear.business.home.mine

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.combo.component.ScrollLayoutComponent
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.reactnative.component.WHReactRootView
import com.tencent.wehear.ui.cover.AvatarView
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.skin
import app.topbar.TopBarScrollUtils
import app.activity.LogTagOwner
import com.tencent.wehear.api.proto.MineActivity
import app.mine.ui.MineGeneralItemHolder
import app.channel.ChannelManager
import org.koin.core.component.KoinComponent

class MineLayout constructor(context: Context) : ScrollLayoutComponent(context), KoinComponent,
    LogTagOwner {

    /**
     * Pixel size from the avatar_size_56 dimension, used for both the width and the height of the
     * avatar.
     */
    val avatarSize = dimen(R.dimen.avatar_size_56)

    val avatarView: AvatarView

    val notificationBubble: QMUILinearLayout

    val notificationTv: AppCompatTextView

    val nameView: AppCompatTextView

    val headerView: QMUIConstraintLayout

    val profileCard: WHReactRootView

    val profileCardContainer: FrameLayout

    val memberInfoItemView: MineMemberItemView

    val activityContainer: LinearLayout

    val activityAdapter: MineGeneralItemHolder

    val timePacketItemView: MineGeneralItemView

    val listenRecordItemView: MineGeneralItemView

    val applyPodcastItemView: ApplyPodcastItemView

    val friendItemView: MineGeneralItemView

    /**
     * Read only when a click happens, through a safe call in the lambda given to activityAdapter.
     * It can therefore be set at any time after construction, and clicks while it is null do
     * nothing.
     */
    var onActivityItemClick: ((MineActivity) -> Unit)? = null

    init {
        // Shared spacing: commonSpace is the horizontal inset of every card, 72 dp is the height
        // of each fixed row and 12 dp is the gap between blocks.
        val commonSpace = dimen(R.dimen.common_space_hor)
        val itemHeight = dip(72)
        val itemTopMargin = dip(12)

        avatarView = AvatarView(context, null).apply {
            id = View.generateViewId()
        }
        notificationTv = AppCompatTextView(context).apply {
            // The single-argument setTextSize uses scaled pixels, so this is 12 sp.
            setTextSize(12f)
            typeface = Typeface.DEFAULT_BOLD
            skin { textColor(R.attr.wh_skin_support_color_05) }
        }
        notificationBubble = QMUILinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            shadowElevation = dip(9)
            shadowAlpha = .3f
            radius = -1
            setPadding(dip(6), dip(6), dip(11), dip(6))
            gravity = Gravity.CENTER_VERTICAL
            addView(AppCompatImageView(context).apply {
                setImageResource(R.drawable.icon_me_tips_notify)
            })
            // 8 dp on the left and 4 dp on the right separate the text from the bell icon and the
            // trailing arrow.
            addView(notificationTv, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = dip(8)
                rightMargin = dip(4)
            })
            addView(AppCompatImageView(context).apply {
                setImageResource(R.drawable.icon_time_arrow)
                skin { tintColor(R.attr.wh_skin_support_color_10) }
            })
            // A one-pixel themed border on a themed block background. The bubble starts GONE, so
            // the top bar's centre is empty until it is shown.
            setBorderWidth(1)
            visibility = View.GONE
            skin {
                background(R.attr.wh_skin_support_color_block_bg_01)
                border(R.attr.wh_skin_support_color_separator)
            }
        }
        nameView = AppCompatTextView(context).apply {
            id = View.generateViewId()
            setTextSize(20f)
            typeface = FontRepo.getSourceHanSerifBoldTypeface()
            // Single line with an end ellipsis, so a long name is cut off instead of wrapping and
            // making the header taller.
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
            skin { textColor(R.attr.wh_skin_support_color_00) }
        }
        headerView = QMUIConstraintLayout(context).apply {
            id = View.generateViewId()
            setPadding(0, 0, 0, dip(8))
            setChangeAlphaWhenPress(true)

            addView(avatarView, ConstraintLayout.LayoutParams(avatarSize, avatarSize).apply {
                q_2.f(this)
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                leftMargin = commonSpace
            })
            val arrow=AppCompatImageView(context).apply {
                setImageResource(R.drawable.icon_me_title_arrow)
                id=View.generateViewId()
                skin { tintColor(R.attr.wh_skin_support_color_06) }
            }
            addView(arrow, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                rightMargin = commonSpace
                q_2.f(this)
            })
            // Width 0 stretches the name between the avatar and the arrow, 12 dp from each, so a
            // long name is truncated and never pushes the arrow aside.
            addView(nameView, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                leftToRight = avatarView.id
                rightToLeft = arrow.id
                q_2.f(this)
                leftMargin = dip(12)
                rightMargin = dip(12)
            })

        }
        // The React root view sits inside a FrameLayout. Only the container gets an id and takes
        // part in the constraint chain, and it starts GONE.
        profileCard = WHReactRootView(context)
        profileCardContainer = FrameLayout(context).apply {
            id = View.generateViewId()
            addView(profileCard, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            visibility = View.GONE
        }
        memberInfoItemView = MineMemberItemView(context).apply {
            id = View.generateViewId()
            iconIv.setImageResource(R.mipmap.icon_me_member)
            // The member row is hidden when ChannelManager reports the official channel, and shown
            // otherwise.
            visibility = if (ChannelManager.isOfficialChannel()) View.GONE else View.VISIBLE
        }
        activityContainer = LinearLayout(context).apply {
            id = View.generateViewId()
            orientation = LinearLayout.VERTICAL
        }

        // The holder receives the vertical container, the row height and the top gap. It reports
        // an item click with its MineActivity, which is forwarded to onActivityItemClick.
        activityAdapter = MineGeneralItemHolder(activityContainer, itemHeight, itemTopMargin) {
            onActivityItemClick?.invoke(it)
        }

        timePacketItemView = MineGeneralItemView(context).apply {
            id = View.generateViewId()
            iconIv.setImageResource(R.mipmap.icon_me_syvodex)
            titleTv.text = "时间钱包"
        }

        listenRecordItemView = MineGeneralItemView(context).apply {
            id = View.generateViewId()
            iconIv.setImageResource(R.mipmap.icon_me_record)
            titleTv.text = "浏览记录"
            infoTv.text = "暂无浏览记录"
        }
        applyPodcastItemView = ApplyPodcastItemView(context).apply {
            id = View.generateViewId()
            iconIv.setImageResource(R.mipmap.icon_me_mypodcast)
            cardTitleTv.text = "开通音频号"
            titleTv.text = "成为音频号主"
            infoTv.text = "让世界听到你的声音"
            // Starts GONE. Because the profile card is chained below it, a hidden podcast card
            // collapses and the following blocks move up.
            visibility = View.GONE
        }
        friendItemView = MineGeneralItemView(context).apply {
            id = View.generateViewId()
            iconIv.setImageResource(R.mipmap.icon_me_follow)
            titleTv.text = "关注"
        }


        // The 60 dp bottom padding leaves empty space after the last row. Blocks are chained in
        // this order: header, podcast card, profile card, member row, activity container, time
        // wallet, browsing history, follow.
        val contentLayout = QMUIConstraintLayout(context).apply {
            setPadding(0, 0, 0, dip(60))

            addView(headerView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = dip(10)
            })

            addView(applyPodcastItemView, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                topToBottom = headerView.id
                q_2.d(this)
                leftMargin = commonSpace
                topMargin = itemTopMargin
                rightMargin = commonSpace
            })
            addView(profileCardContainer, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                topToBottom = applyPodcastItemView.id
                q_2.d(this)
                topMargin = itemTopMargin
                leftMargin = commonSpace
                rightMargin = commonSpace
            })
            addView(memberInfoItemView, ConstraintLayout.LayoutParams(0, itemHeight).apply {
                // If the profile card is GONE, this row anchors where the card would be; its own
                // 12 dp top margin still keeps the gap from the block above.
                topToBottom = profileCardContainer.id
                q_2.d(this)
                leftMargin = commonSpace
                rightMargin = commonSpace
                topMargin = itemTopMargin
            })
            // Unlike the cards around it, the container has no top margin of its own;
            // itemTopMargin is passed to activityAdapter instead.
            addView(activityContainer, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                topToBottom = memberInfoItemView.id
                q_2.d(this)
                leftMargin = commonSpace
                rightMargin = commonSpace
            })
            addView(timePacketItemView, ConstraintLayout.LayoutParams(0, itemHeight).apply {
                topToBottom = activityContainer.id
                q_2.d(this)
                leftMargin = commonSpace
                rightMargin = commonSpace
                topMargin = itemTopMargin
            })
            addView(listenRecordItemView, ConstraintLayout.LayoutParams(0, itemHeight).apply {
                topToBottom = timePacketItemView.id
                q_2.d(this)
                leftMargin = commonSpace
                rightMargin = commonSpace
                topMargin = itemTopMargin
            })
            addView(friendItemView, ConstraintLayout.LayoutParams(0, itemHeight).apply {
                topToBottom = listenRecordItemView.id
                q_2.d(this)
                leftMargin = commonSpace
                rightMargin = commonSpace
                topMargin = itemTopMargin
            })
        }

        // topBar and scrollView are provided by ScrollLayoutComponent; here the bubble becomes the
        // top bar's centre view.
        topBar.setCenterView(notificationBubble)
        skin { background(R.attr.wh_skin_support_color_bg_01) }
        // The whole stack becomes the single child of the inherited scrollView.
        scrollView.addView(contentLayout)

        showContent()

        // Called last, once the scroll view holds its content, to link it to the top bar.
        TopBarScrollUtils.bindScrollView(scrollView, topBar, true)
    }

    /**
     * Only forwards to the superclass; no extra attach work happens here.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

    }

    /**
     * Only forwards to the superclass; nothing is released here.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }
}

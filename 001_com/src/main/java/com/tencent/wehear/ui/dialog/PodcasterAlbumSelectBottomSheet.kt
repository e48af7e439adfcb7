/*
 * Shows a bottom sheet where the user picks one album from albumList and confirms it. Each album
 * becomes a PodcasterAlbumItemView with its name, cover and check box, stacked in a vertical
 * LinearLayout inside a wrap-content scroll view, and the first item starts checked. The item
 * click handlers and the confirm button share selectedIndex: tapping an item stores its index and
 * redraws every check box, and confirm hands albumList[selectedIndex] to onItemClick before
 * dismissing. The init block adds the title, the list and the button row to the sheet in that
 * top-to-bottom order.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.widget.QMUIWrapContentScrollView
import com.tencent.wehear.R
import com.tencent.wehear.ui.btn.FillStyle3Button
import com.tencent.weread.ds.hear.track.album.AlbumTO
import compat.ColorResources
import dimen.DimenUtils
import app.pagepanel.SchemeStackViewModel
import app.skin.ThemeColors
import views.ViewExtensions

class PodcasterAlbumSelectBottomSheet(
    context: Context,
    title: String,
    val albumList: List<AlbumTO>,
    schemeFrameViewModel: SchemeStackViewModel,
    val onItemClick: (AlbumTO) -> Unit
)
    : BaseBottomSheet(context, schemeFrameViewModel) {
    val titleTv = QMUIQQFaceView(context).apply {
        setTextSize(DimenUtils.spToPx(this, 18))
        gravity = Gravity.CENTER
        setTypeface(Typeface.DEFAULT_BOLD)
        text = title
        ViewExtensions.skin(this) {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    val scrollView = QMUIWrapContentScrollView(context).apply {
        isVerticalScrollBarEnabled = false

    }

    val linearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
    }

    private val cancelBtn = FillStyle3Button(context, null).apply {
        setText(resources.getString(R.string.cancel_with_space))

        // Cancel records SheetAction.Cancel and closes the sheet without calling onItemClick.
        ViewExtensions.onClick(this) {
            action = BaseBottomSheet.SheetAction.Cancel
            dismiss()
        }

    }

    private val confirmBtn = FillStyle3Button(context, null).apply {
        setText(resources.getString(R.string.sure_with_space))
        setTextColor(ColorResources.getColor(context, R.color.wh_skin_support_color_15))

        background = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            colors = intArrayOf(
                ThemeColors.getThemeColor(context, R.color.wh_skin_support_color_gradient_left),
                ThemeColors.getThemeColor(context, R.color.wh_skin_support_color_gradient_right)
            )
        }

        ViewExtensions.skin(this) {
        }

        // Reads selectedIndex when clicked, so it passes the album tapped last, or the first album
        // if none was tapped; onItemClick runs before dismiss.
        ViewExtensions.onClick(this) {
            action = BaseBottomSheet.SheetAction.Confirm
            onItemClick(albumList[selectedIndex])
            dismiss()
        }

    }

    /**
     * Both buttons have width 0 and weight 1, so they split what is left after the confirm
     * button's 15dp left margin; for example, a 345dp row gives each button 165dp.
     */
    private val btnContainer = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        addView(
            cancelBtn,
            LinearLayout.LayoutParams(0, DimenUtils.dimenPx(this, R.dimen.btn_height_48)).apply {
                weight = 1f
            }
        )
        addView(
            confirmBtn,
            LinearLayout.LayoutParams(0, DimenUtils.dimenPx(this, R.dimen.btn_height_48)).apply {
                leftMargin = DimenUtils.dpToPx(context, 15)
                weight = 1f
            }
        )
    }

    /**
     * Declared above init, so it is already 0 when the loop below checks the first item; the click
     * lambdas above read it only later, when they run.
     */
    private var selectedIndex = 0
    /**
     * Holds the item views in list order so one click can update every check box; entry i belongs
     * to albumList[i].
     */
    private val itemViewList = arrayListOf<PodcasterAlbumItemView>()

    init {
        albumList.forEachIndexed { index, album ->
            val item = PodcasterAlbumItemView(context).apply {
                nameTv.text = album.name
                coverView.load(Glide.with(context), album)
                if (index == selectedIndex) {
                    checkBox.isChecked = true
                }
                // Single choice: stores this item's index, then checks only the view equal to the
                // lambda's argument and unchecks every other one.
                ViewExtensions.onClick(this) {
                    selectedIndex = index
                    for (itemView in itemViewList) {
                        itemView.checkBox.isChecked = (it == itemView)
                    }
                }
            }
            itemViewList += item
        }
        // Every item gets a 12dp top margin, including the first, which adds to the gap below the
        // title.
        itemViewList.forEach {
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DimenUtils.dpToPx(context, 12)
                linearLayout.addView(it, this)
            }
        }

        scrollView.addView(linearLayout)

        addContentView(
            titleTv,
            applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )).apply {
                topMargin = DimenUtils.dpToPx(context, 16)
            }
        )

        addContentView(
            scrollView,
            applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )).apply {
                topMargin = DimenUtils.dpToPx(context, 12)
                // PRIORITY_DISPOSABLE lets the priority layout measure the list with the space
                // left over from the title and buttons, so on a short screen the list gives up
                // height first.
                setPriority(QMUIPriorityLinearLayout.LayoutParams.PRIORITY_DISPOSABLE)
            }
        )

        addContentView(
            btnContainer,
            applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )).apply {
                topMargin = DimenUtils.dpToPx(context, 24)
            }
        )
    }

}

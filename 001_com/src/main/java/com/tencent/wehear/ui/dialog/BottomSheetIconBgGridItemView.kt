/*
 * Renders one grid cell of a bottom sheet. bindModel drives the render pass: it calls the
 * overridden renderIcon and renderTitle with one pooled skin builder, clears the builder between
 * them and releases it afterwards. The icon gets a skinned background on top of the parent's icon
 * rendering, and the title becomes a single-line marquee that scrolls without end. A subscript
 * image is created only when first needed, pinned to the icon's top-right corner, and hidden when
 * the model has none. Each bindModel call then builds a new subtitle view below the title, with
 * fixed text only for one share option.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetGridItemView
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.service.MineService
import app.util2.CommonUtils
import views.applySkin
import compat.ColorResources
import app.unlock.MomentsShareOption
import app.unlock.ShareIconSkinLambda
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetGridItemModel
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.qmuiteam.qmui.skin.QMUISkinHelper
import dimen.DimenUtils

class BottomSheetIconBgGridItemView(context: Context) :
    QMUIBottomSheetGridItemView(context) {

    val mineService: MineService = CommonUtils.getAppScope().get(MineService::class, null, null)

    var mSubTitleTv: TextView? = null

    override fun renderIcon(
        model: QMUIBottomSheetGridItemModel,
        skinBuilder: QMUISkinValueBuilder
    ) {
        super.renderIcon(model, skinBuilder)
        // This runs after super.renderIcon, so the background attribute is applied on top of
        // whatever the parent set on the icon.
        mIconIv.applySkin(true) {
            background(R.attr.wh_skin_bottom_sheet_grid_item_bg)
        }
    }

    override fun renderTitle(
        model: QMUIBottomSheetGridItemModel,
        skinBuilder: QMUISkinValueBuilder
    ) {
        super.renderTitle(model, skinBuilder)
        mTitleTv.apply {
            // A marquee only scrolls while the TextView is single-line and selected, and the view
            // is also made focusable. A repeat limit of -1 makes the scroll repeat forever.
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.MARQUEE
            isFocusableInTouchMode = true
            marqueeRepeatLimit = -1
            isFocusable = true
            isSelected = true
            textSize = 10f
        }
    }

    fun bindModel(model: QMUIBottomSheetGridItemModel) {
        // The model tag is kept in mModelTag and also copied onto the view's own tag.
        mModelTag = model.tag
        tag = mModelTag
        // One builder is taken from the pool for both render calls. clear between the calls keeps
        // the icon's skin values out of the title's, and release runs once, after the subscript
        // step.
        val skinBuilder = QMUISkinValueBuilder.acquire()
        renderIcon(model, skinBuilder)
        skinBuilder.clear()
        renderTitle(model, skinBuilder)
        skinBuilder.clear()
        // A subscript resource of 0 means none. An existing subscript view is hidden; if no
        // subscript view was ever created, nothing happens.
        if (model.subscriptRes == 0) {
            mSubscriptIv?.visibility = View.GONE
        } else {
            // This reuses the subscript view from an earlier bind, or creates it once and
            // constrains it to the icon's right and top edges so it sits on the icon's corner.
            val imageView = mSubscriptIv ?: AppCompatImageView(context).also {
                mSubscriptIv = it
                it.scaleType = ImageView.ScaleType.CENTER_INSIDE
                val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                lp.rightToRight = mIconIv.id
                lp.topToTop = mIconIv.id
                addView(it, lp)
            }
            imageView.visibility = View.VISIBLE
            val drawable = if (model.subscriptRes != 0)
                ColorResources.DrawableLoader.getDrawable(context, model.subscriptRes) else null
            // mutate gives this image its own drawable state, so later changes do not spread to
            // other holders of the same loaded drawable.
            drawable?.mutate()
            imageView.setImageDrawable(drawable)
            QMUISkinHelper.setSkinValue(imageView, "")
        }
        skinBuilder.release()

        // A new subtitle view with a generated id is made on every call and added at the end, 2dp
        // below the title.
        mSubTitleTv = QMUISpanTouchFixTextView(context)
            .apply {
                id = View.generateViewId()
            }

        val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        // 0 is the parent id, so these left and right constraints center the subtitle
        // horizontally.
        lp.leftToLeft = 0
        lp.rightToRight = 0
        lp.topToBottom = mTitleTv.id
        lp.topMargin = DimenUtils.dpToPx(this@BottomSheetIconBgGridItemView, 2)

        mSubTitleTv?.apply {
            textSize = 10f
        }

        // Only a model whose tag is the MomentsShareOption class gets the fixed subtitle text and
        // the share-icon skin; every other cell gets a single space.
        if (model.tag == MomentsShareOption::class.java) {
            mSubTitleTv?.text = "随机得会员"
            mSubTitleTv?.applySkin(block = ShareIconSkinLambda(this@BottomSheetIconBgGridItemView))
        } else {
            mSubTitleTv?.text = " "
        }
        addView(mSubTitleTv, lp)
    }
}

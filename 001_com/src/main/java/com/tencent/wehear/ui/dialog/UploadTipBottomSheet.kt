/*
 * A bottom sheet shows an address in large bold type, a centered two-line description, an
 * illustration, and one button that dismisses the sheet. The views are built as properties, then
 * added to the sheet content in init in the order of the addContentView calls. The vertical
 * spacing comes from top margins of 18, 9, 33 and 31dp, plus a 6dp bottom margin under the button.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.btn.FillStyle1Button
import app.pagepanel.SchemeStackViewModel
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin

class UploadTipBottomSheet(contextParam: Context, schemeFrameViewModel: SchemeStackViewModel, schemeParts: SchemeParts = SchemeParts.EMPTY, style: Int = R.style.QMUI_BottomSheet) : BaseBottomSheet(contextParam, schemeFrameViewModel, schemeParts, style) {

    private val urlTv = AppCompatTextView(context).apply {
        textSize = 24f
        typeface = FontRepo.dinBoldTypeface
        // With font padding off, the 18dp top margin is measured to the glyphs rather than to the
        // font's extra ascent space.
        includeFontPadding = false
        gravity = Gravity.CENTER
        text = "upload.example"
        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    private val descTv = AppCompatTextView(context).apply {
        textSize = 12f
        gravity = Gravity.CENTER
        // This adds 1dp of extra space between the two lines; the multiplier of 1f leaves the
        // normal line height as it is.
        setLineSpacing(dip(1).toFloat(), 1f)
        this.text = "请在电脑浏览器中打开网址\n扫码登录后，即可上传节目"
        skin {
            textColor(R.attr.wh_skin_support_color_07)
        }
    }

    private val iv = AppCompatImageView(context).apply {
        skin {
            src(R.attr.wh_skin_computer_upload)
        }
    }

    private val knownBtn = FillStyle1Button(context, null).apply {
        text = "我知道了"
        onClick {
            // Inside apply, a bare this would mean the button, so dismiss has to be called on the
            // qualified sheet.
            this@UploadTipBottomSheet.dismiss()
        }
    }
    init {
        addContentView(urlTv, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.MATCH_PARENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT)).apply {
            topMargin = context.dip(18)
        })

        addContentView(descTv, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.MATCH_PARENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT)).apply {
            topMargin = context.dip(9)
        })

        // Unlike the other three views, the image skips applyLayoutParams, keeps its natural size
        // and is centered by gravity.
        addContentView(iv, QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = context.dip(33)
        })

        addContentView(knownBtn, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.MATCH_PARENT, context.dip(48))).apply {
            topMargin = context.dip(31)
            bottomMargin = context.dip(6)
        })
    }

}

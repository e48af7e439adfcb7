/*
 * Bottom sheet offering two ways to upload audio to an album, under a bold centred title. The
 * local-file item dismisses the sheet and then routes an uploadAudioSelect scheme carrying albumId
 * through schemeHandler. The computer item is informational only: its button is hidden and it
 * draws a top divider. Views are added in order as title, upload item, then computer tip.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.appcompat.widget.AppCompatTextView
import app.scheme.SchemeUrls
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.core.central.SchemeParts
import app.pagepanel.SchemeStackViewModel
import skin.SkinUtils
import views.applySkin
import com.qmuiteam.qmui.kotlin.onClick
import util.AttrResolver

class UploadChooseBottomSheet(
    contextParam: Context,
    albumId: String,
    schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts = SchemeParts.EMPTY,
    style: Int = R.style.QMUI_BottomSheet
) : BaseBottomSheet(contextParam, schemeFrameViewModel, schemeParts, style) {

    private val titleTv: AppCompatTextView
    private val uploadItem: UploadChooseItemVew
    private val computerTipItem: UploadChooseItemVew

    init {
        // The title colour is applied through the skin system, so it follows theme changes rather
        // than being fixed at creation.
        titleTv = AppCompatTextView(context).apply {
            textSize = 18f
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            text = "选择上传方式"
            applySkin {
                textColor(R.attr.wh_skin_support_color_00)
            }
        }

        uploadItem = UploadChooseItemVew(context).apply {
            icon.setImageResource(R.drawable.icon_folder)
            titleView.text = "上传本地文件"
            infoView.text = "请先确认音频文件已在本地文件中"
            rightBtn.text = "上 传"
            rightBtn.onClick {
                // The sheet is dismissed before the scheme is routed, so it does not stay open
                // behind the next page.
                dismiss()
                schemeHandler.matches(
                    SchemeUrls.create("uploadAudioSelect", false).apply {
                        // albumId is attached as a query value so the selection page knows which
                        // album receives the upload.
                        put("albumId", albumId)
                    }.build()
                )
            }
        }
        computerTipItem = UploadChooseItemVew(context).apply {
            icon.setImageResource(R.drawable.icon_upload_pc)
            titleView.text = "上传电脑文件 files.example"
            infoView.text = "请在电脑浏览器中打开网址，扫码登录后，即可上传"
            // This item has no action; its texts tell the user what to do on the computer.
            rightBtn.visibility = View.GONE
            // Draws only a top divider, 1 thick with 20dp insets at each side, in the separator
            // colour resolved from the current skin theme, visually splitting the two items.
            onlyShowTopDivider(
                dip(20),
                dip(20),
                1, AttrResolver.getAttrColor(SkinUtils.getSkinTheme(this), R.attr.wh_skin_support_color_separator)
            )
        }
        addContentView(
            titleTv,
            QMUIPriorityLinearLayout.LayoutParams(
                MATCH_PARENT,
                WRAP_CONTENT
            ).apply {
                topMargin = context.dip(17)
            }
        )
        addContentView(
            uploadItem,
            QMUIPriorityLinearLayout.LayoutParams(
                MATCH_PARENT,
                WRAP_CONTENT
            ).apply {
                // A 10dp gap separates the title from the first item; the computer item follows
                // directly with no extra margin, relying on its divider.
                topMargin = context.dip(10)
            }
        )
        addContentView(
            computerTipItem,
            QMUIPriorityLinearLayout.LayoutParams(
                MATCH_PARENT,
                WRAP_CONTENT
            )
        )
    }
}

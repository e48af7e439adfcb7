package com.tencent.wehear.business.album.sheet

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.ui.dispatch.ThemeBinder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.wehear.R

/**
 * Copyright appeal form: name, phone and description of the appeal against the album's author.
 * onInputValidChanged reports whether all three inputs hold non-blank text; the submit listener
 * checks the phone number itself.
 */
class CopyRightAppealDialogBuilder(context: Context, private val authorName: String) :
    QMUIDialog.AutoResizeDialogBuilder(context) {

    class InputView(context: Context) : TextInputEditText(context)

    var onInputValidChanged: ((Boolean) -> Unit)? = null

    val nameInput: TextInputLayout = createTextInputLayout(context, "姓名", InputType.TYPE_CLASS_TEXT)
    val phoneInput: TextInputLayout = createTextInputLayout(context, "手机号码", InputType.TYPE_CLASS_PHONE)
    val descriptionInput: TextInputLayout =
        createTextInputLayout(context, "申诉说明", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)

    private fun createTextInputLayout(context: Context, hint: String, inputType: Int): TextInputLayout {
        val textInputLayout = TextInputLayout(context)
        textInputLayout.hint = hint
        textInputLayout.addView(InputView(context).apply {
            this.inputType = inputType
            skin { textColor(R.attr.wh_skin_support_color_00) }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    onInputValidChanged?.invoke(isInputValid())
                }
            })
        })
        textInputLayout.setTag(R.id.qmui_skin_apply_listener, ThemeBinder(textInputLayout, 2))
        return textInputLayout
    }

    private fun isInputValid(): Boolean =
        listOf(nameInput, phoneInput, descriptionInput).all { !it.editText?.text.isNullOrBlank() }

    override fun onBuildContent(dialog: QMUIDialog, context: Context): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(context.dip(24), context.dip(8), context.dip(24), context.dip(8))
            addView(AppCompatTextView(context).apply {
                text = authorName
                textSize = 14f
                skin { textColor(R.attr.wh_skin_support_color_03) }
            })
            // The inputs are built with the builder; a second dialog from it moves them over.
            listOf(nameInput, phoneInput, descriptionInput).forEach { input ->
                (input.parent as? LinearLayout)?.removeView(input)
                addView(input, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            }
        }
    }
}

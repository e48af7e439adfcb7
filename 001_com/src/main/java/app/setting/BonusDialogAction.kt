/*
 * Listener for an edit-text dialog on BonusSettingFragment, where actionType decides what the
 * typed text means and each branch dismisses the dialog before reading it. Type 0 opens the text
 * as a React bundle URL, and type 1 passes it to schemeHandler as a complete URL. Type 2 uses it
 * as the userVid of the userProfile scheme, and any other type uses it as the url of the browse
 * scheme.
 */
package app.setting

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.tencent.wehear.business.setting.BonusSettingFragment
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import app.scheme.SchemeUrls

class BonusDialogAction(
    private val builder: QMUIDialog.EditTextDialogBuilder,
    private val fragment: BonusSettingFragment,
    private val actionType: Int) :
    QMUIDialogAction.ActionListener {

    override fun onClick(dialog: QMUIDialog, index: Int) {
        when (actionType) {
            0 -> {
                dialog.dismiss()
                val url = builder.editText.text.toString()
                fragment.startFragment(
                    SimpleReactFragment.newInstance(
                        SimpleReactFragment.createArguments(
                            RNModule(
                                "dev.bundle",
                                url,
                                true),
                            null,
                            null)
                    )
                )
            }
            1 -> {
                dialog.dismiss()
                val url = builder.editText.text.toString()
                // Nothing is added to the text, so the typed value must already be a whole scheme
                // URL.
                fragment.schemeHandler.matches(url)
            }
            2 -> {
                dialog.dismiss()
                val url = builder.editText.text.toString()
                fragment.schemeHandler.matches(SchemeUrls.create("userProfile", false).apply { put("userVid", url) }.build())
            }
            else -> {
                dialog.dismiss()
                val url = builder.editText.text.toString()
                // Only this branch passes true as the second create argument; the other branches
                // pass false, and SchemeUrls decides what it changes.
                fragment.schemeHandler.matches(SchemeUrls.create("browse", true).apply { put("url", url) }.build())
            }
        }
    }

}

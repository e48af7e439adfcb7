/*
 * Turns text typed into a QMUI edit-text dialog into navigation from a BonusSettingFragment.
 * actionType picks how the text is read. Every branch dismisses the dialog first and then reads
 * the field. It then either pushes a SimpleReactFragment or builds a scheme URL and hands it to
 * the fragment's schemeHandler.
 */
package app.setting

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.tencent.wehear.business.setting.BonusSettingFragment
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import app.scheme.SchemeUrls

/**
 * actionType is fixed when the listener is built. Values 0, 1 and 2 each pick a branch, and any
 * other value falls to the topic-list branch.
 */
class AudioDialogAction(
    private val builder: QMUIDialog.EditTextDialogBuilder,
    private val fragment: BonusSettingFragment,
    private val actionType: Int) :
    QMUIDialogAction.ActionListener {

    /**
     * index, the position of the pressed action, is never read; only actionType decides the
     * branch.
     */
    override fun onClick(dialog: QMUIDialog, index: Int) {
        when (actionType) {
            0 -> {
                dialog.dismiss()
                // The raw text becomes the bundle URL of an RNModule named dev.bundle, with no
                // check for blank input.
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
                val albumId = builder.editText.text.toString()
                val urlBuilder = SchemeUrls.create("audioPlayer", false)
                urlBuilder.put("albumId", albumId)
                // Only this one exact album id also adds resourceType 1. Every other id, including
                // an empty one, gets albumId alone.
                if (albumId == "3110032915") {
                    urlBuilder.put("resourceType", "1")
                }
                fragment.schemeHandler.matches(urlBuilder.build())
            }
            2 -> {
                dialog.dismiss()
                val albumId = builder.editText.text.toString()
                fragment.schemeHandler.matches(SchemeUrls.create("recorderOpen", false).apply { put("albumId", albumId) }.build())
            }
            else -> {
                dialog.dismiss()
                val topicId = builder.editText.text.toString()
                // The topic id is inserted as typed, so input 12 gives
                // ...topicId=12&hideNavigationBar=1.
                val url = "wehear://commonPage?bundleName=store&moduleName=RNStoreTopicList&topicId=$topicId&hideNavigationBar=1"
                fragment.schemeHandler.matches(url)
            }
        }
    }

}

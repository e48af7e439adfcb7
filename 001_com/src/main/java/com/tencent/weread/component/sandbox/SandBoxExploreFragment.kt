/*
 * Base fragment for browsing directories and sharing files, where subclasses supply the entries.
 * In `onCreate` it reads the name and authority arguments and loads entries on the IO dispatcher
 * into LiveData. `onViewCreated` then observes that LiveData and hands each list to the layout's
 * adapter. Tapping a directory pushes a `SandBoxFileFragment` with the extended name, the path and
 * the same authority. Tapping a file opens a quick-action popup with Name, Share and any
 * provider-supplied actions, while the Zip&Share button zips every currently listed entry.
 */
package com.tencent.weread.component.sandbox

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.qmuiteam.qmui.skin.QMUISkinManager
import androidx.lifecycle.lifecycleScope
import dimen.DimenUtils.dp
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.onDebounceClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.sandbox.FileItem
import app.sandbox.SandBox

abstract class SandBoxExploreFragment : QMUIFragment() {

    private lateinit var dirName: String
    lateinit var authority: String

    lateinit var rootLayout: SandBoxExploreLayout

    /**
     * Holds the last loaded list, so a view created after loading finishes still gets it when it
     * starts observing.
     */
    private val dirListLiveData = MutableLiveData<List<FileItem>>()

    var shareButton: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes "", which gives names such as "/files" and then
        // "/files/cache" as the user goes deeper.
        dirName = arguments?.getString("arg_dir_name") ?: ""
        authority = arguments?.getString("arg_authority") ?: ""
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // This uses `postValue` because it runs off the main thread, and the list may
                // arrive before or after the view exists.
                dirListLiveData.postValue(loadEntries())
            }
        }
    }

    override fun onCreateView(): View {
        val layout = SandBoxExploreLayout(requireContext())
        layout.topBar.addLeftBackImageButton().onDebounceClick {
            popBackStack()
        }
        shareButton = layout.topBar.addRightTextButton("Zip&Share", View.generateViewId())
        shareButton?.onDebounceClick {
            // The button is disabled while zipping so repeated taps cannot start overlapping zips,
            // and every branch below reaches the re-enable.
            shareButton?.isEnabled = false
            lifecycleScope.launch {
                if (authority.isBlank()) {
                    Toast.makeText(layout.context, "authority is empty", Toast.LENGTH_SHORT).show()
                } else {
                    // The value is null until loading finishes, and that case gives the same "dir
                    // is empty" message as an empty list.
                    dirListLiveData.value?.map { it.file }.let {
                        if (it == null || it.isEmpty()) {
                            Toast.makeText(layout.context, "dir is empty", Toast.LENGTH_SHORT).show()
                        } else {
                            try {
                                // The zip file name carries the current millisecond time, so each
                                // share gets a new name.
                                SandBox.zipAndShare(layout.context, authority, it, "file-${System.currentTimeMillis()}.zip", true)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                Toast.makeText(layout.context, "occur a error, retry please!", Toast.LENGTH_SHORT).show()
                            }

                        }
                    }
                }
                shareButton?.isEnabled = true
            }
        }
        // The button starts hidden, so the handler above runs only once something makes it
        // visible.
        shareButton?.visibility = View.GONE
        layout.adapter.onItemClick = fileItemClick@{ view, item ->
            if (item.file.isDirectory) {
                val fragment = SandBoxFileFragment()
                val args = Bundle()
                // The child's title is this directory's name plus "/" and the entry name, and the
                // authority is forwarded so that sharing keeps working in deeper directories.
                args.putString("arg_dir_name", dirName + "/" + item.name)
                args.putString("arg_dir_path", item.file.absolutePath)
                args.putString("arg_authority", authority)
                fragment.arguments = args
                startFragment(fragment)
            } else {
                val shareItem = QMUIQuickAction.Action().apply {
                    text("Share")
                    icon(R.drawable.icon_wr_component_quick_action_share)
                    onClick(QMUIQuickAction.OnClickListener { _, _, _ ->
                        SandBox.shareFile(layout.context, authority, item.file)
                    })
                }

                val copyItem = QMUIQuickAction.Action().apply {
                    text("Name")
                    icon(R.drawable.icon_wr_component_quick_action_copy)
                    onClick(QMUIQuickAction.OnClickListener { _, _, _ ->
                        layout.copyToClipboardAndToast(item.file.name)
                    })
                }
                // One height is used for both the popup and each action in it.
                val quickActionHeight = dp(layout, 56)
                val action = QMUIQuickAction(layout.context, ViewGroup.LayoutParams.WRAP_CONTENT, quickActionHeight).apply {
                    actionWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    actionHeight(quickActionHeight)
                    skinManager(QMUISkinManager.defaultInstance(layout.context))
                    showMoreArrowIfNeeded(true)
                    addAction(copyItem)
                    addAction(shareItem)
                }

                // When there is no provider or it returns null, only Name and Share are shown;
                // otherwise its actions follow those two.
                SandBox.fileActionsProvider?.invoke(item.file)?.forEach {
                    action.addAction(it)
                }

                // The popup is anchored to the bounds of the tapped row.
                action.show(view, 0, 0, view.width, view.height)
            }
        }
        // `onViewCreated` reads `rootLayout`, so it must be assigned before this method returns.
        rootLayout = layout
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootLayout.topBar.setTitle(dirName)
        // Tying the observer to the view's lifecycle means a recreated view subscribes again and
        // gets the latest list.
        dirListLiveData.observe(viewLifecycleOwner, Observer { it: List<FileItem> ->
            rootLayout.adapter.submitList(it)
        })
    }

    /**
     * This is called once per fragment from `onCreate` on the IO dispatcher, and the whole list it
     * returns replaces the adapter's contents.
     */
    abstract suspend fun loadEntries(): List<FileItem>
}

/** Copies text to the clipboard and tells the user so. */
private fun View.copyToClipboardAndToast(text: String) {
    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("sandbox", text))
    Toast.makeText(context, "Copied: $text", Toast.LENGTH_SHORT).show()
}

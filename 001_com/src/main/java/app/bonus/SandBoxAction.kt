/*
 * Opens a sandbox file browser over two private directories of the top activity, after closing the
 * debug sheet.
 */
package app.bonus

import android.content.Context
import android.os.Bundle
import lifecycle.ActivityTracker
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import com.tencent.weread.component.sandbox.SandBoxEntranceFragment
import com.tencent.weread.component.sandbox.SandBoxFragmentActivity

internal class SandBoxAction(
    private val sheet: ComposeBottomSheet
) : Function0<Unit> {

    override fun invoke() {
        sheet.dismiss()
        // With no tracked top activity, the action only closes the sheet.
        val activity = ActivityTracker.get().topActivity
        if (activity != null) {
            // getDir creates the directory if it is missing; Android names it with an app_ prefix
            // under the app's data directory.
            val dir1 = activity.getDir("data_source", Context.MODE_PRIVATE)
            val dir2 = activity.getDir("bundles", Context.MODE_PRIVATE)
            val sandBoxIntent = QMUIFragmentActivity.intentOf(
                activity,
                SandBoxFragmentActivity::class.java,
                SandBoxEntranceFragment::class.java,
                Bundle().apply {
                    // Arguments for SandBoxEntranceFragment: a root label, a file provider
                    // authority and the absolute paths of both directories.
                    putString("arg_dir_name", "/root")
                    putString("arg_authority", "com.tencent.wehear.fileprovider")
                    putStringArrayList("arg_dir_list_path", arrayListOf<String>().also { list ->
                        list.addAll(listOf(dir1.absolutePath, dir2.absolutePath))
                    })
                }
            )
            activity.startActivity(sandBoxIntent)
        }
    }
}

/*
 * Builds the root list of the browser: the app's internal files directory, then the external files
 * directory, then any extra paths passed in the arguments.
 */
package com.tencent.weread.component.sandbox

import android.os.Environment
import java.io.File
import app.sandbox.FileItem

class SandBoxEntranceFragment: SandBoxExploreFragment()  {
    override suspend fun loadEntries(): List<FileItem> {
        val list = mutableListOf<FileItem>()
        list.add(FileItem("files", requireContext().filesDir))
        // The external directory is added only when storage is mounted and the context returns a
        // non-null directory.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val externalFilesDir = requireContext().getExternalFilesDir("")
            if (externalFilesDir != null) {
                list.add(FileItem("external files", externalFilesDir))
            }
        }
        // Each extra path is listed under its last path segment, and nothing checks that it
        // exists.
        val pathList = arguments?.getStringArrayList("arg_dir_list_path")
        if (pathList != null) {
            pathList.forEach {
                val file = File(it)
                list.add(FileItem(file.name, file))
            }
        }
        return list
    }
}

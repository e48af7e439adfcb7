/*
 * Lists the contents of the single directory given by `arg_dir_path`, keeping only the children
 * that pass `ReactBundleFilter.filter`.
 */
package com.tencent.weread.component.sandbox

import com.tencent.wehear.reactnative.bundles.ReactBundleFilter
import java.io.File
import app.sandbox.FileItem

class SandBoxFileFragment : SandBoxExploreFragment() {
    override suspend fun loadEntries(): List<FileItem> {
        val path = arguments?.getString("arg_dir_path")
        if (path.isNullOrBlank()) {
            return emptyList()
        }
        val file = File(path)
        if (file.exists() && file.isDirectory) {
            // `listFiles` can return null, and an empty list is returned in that case as well as
            // for a blank path or a path that is not a directory.
            return file.listFiles(ReactBundleFilter.filter)?.map {
                FileItem(it.name, it)
            } ?: emptyList()
        }
        return emptyList()
    }
}

package com.tencent.wehear.reactnative.bundles

import java.io.FileFilter

/**
 * The file filter the sandbox file list uses: it keeps the entries the app can read.
 */
object ReactBundleFilter {
    val filter: FileFilter = FileFilter { it.canRead() }
}

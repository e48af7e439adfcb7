package com.tencent.wehear.reactnative.util

import java.io.File

internal fun File.toSchemePath(): String {
    return "file://$absolutePath"
}

package com.tencent.wehear.kotlin

import app.util2.CommonUtils

/** Appends name=value to a URL being built: after "?" when it is the first parameter, else after "&". */
fun StringBuilder.appendQuery(name: String, value: String, isFirst: Boolean = true): StringBuilder =
    CommonUtils.appendQueryParamOpt(this, name, value, isFirst)

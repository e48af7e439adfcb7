// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: declares the scheme params an
// activity takes. It is read when the scheme table (SchemeMapImpl) is made, not at run time.
package com.qmuiteam.qmui.arch.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class ActivityScheme(
    val required: Array<String> = [],
    val optional: Array<String> = [],
    // at least one of these must be present
    val any: Array<String> = []
)

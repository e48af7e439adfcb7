// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: names the fragment a
// QMUIFragmentActivity shows when its intent names none.
package com.qmuiteam.qmui.arch.annotation

import com.qmuiteam.qmui.arch.QMUIFragment
import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class DefaultFirstFragment(val value: KClass<out QMUIFragment>)

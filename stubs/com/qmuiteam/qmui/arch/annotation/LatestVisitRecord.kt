// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: marks an activity whose visits are
// recorded (it gets an id in RecordIdClassMapImpl).
package com.qmuiteam.qmui.arch.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class LatestVisitRecord

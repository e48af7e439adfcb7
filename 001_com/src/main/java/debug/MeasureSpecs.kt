package debug

import android.view.View

/** This measure spec in readable form, e.g. "MeasureSpec: EXACTLY 1080", for logs. */
fun Int.describeMeasureSpec(): String = View.MeasureSpec.toString(this)

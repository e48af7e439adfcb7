package touch

import android.view.View
import app.topbar.ViewInsetsUtils

/** Gives the view the common pressed feedback of the app's buttons. */
fun View.applyPressAlpha() = ViewInsetsUtils.setPressAlpha(this)

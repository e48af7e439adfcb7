package extensions

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.arch.QMUIFragmentActivity

/** An intent that opens activityClass showing fragmentClass with the given arguments. */
fun Fragment.createFragmentIntentFor(
    activityClass: Class<out QMUIFragmentActivity>,
    fragmentClass: Class<out QMUIFragment>,
    args: Bundle? = null,
): Intent = QMUIFragmentActivity.intentOf(requireContext(), activityClass, fragmentClass, args)

/*
 * Declares an activity with no members of its own, so all its behaviour comes from QMUIActivity.
 */
package com.tencent.wehear.ui.media

import com.qmuiteam.qmui.arch.QMUIActivity

class WHImageSendActivity: QMUIActivity(){

}

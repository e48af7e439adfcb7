/*
 * Gives OperatorLayout a separate type, passing the context through unchanged.
 */
package com.tencent.wehear.business.album.view

import android.content.Context

class PraiseOperatorLayout(context: Context): OperatorLayout(context = context)

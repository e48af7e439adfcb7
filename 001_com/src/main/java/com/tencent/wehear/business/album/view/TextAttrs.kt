package com.tencent.wehear.business.album.view

import g.g.a.p.i_2

/**
 * Passed to d_2.h for freeLookTimeTv with one attribute id.
 */
internal object TextAttrs : (i_2) -> Unit {
    override fun invoke(builder: i_2) {
        builder.u(2130969800)
    }

}

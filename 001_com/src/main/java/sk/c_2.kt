package sk

import up.c0_2

public class c_2 : rk.h_2() {

    public var b: c0_2? = null

    /**
     * Assigning a new block drops these defaults: h and i false, f true.
     */
    public var a_5: (c0_2.a_2.() -> Unit) = {
        this.h = false
        this.i = false
        this.f = true
    }
}

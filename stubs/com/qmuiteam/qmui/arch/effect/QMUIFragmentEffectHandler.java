// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: the effect handler a fragment
// registers for itself; like EffectHandler, its effects wait until the fragment is resumed.
package com.qmuiteam.qmui.arch.effect;

public abstract class QMUIFragmentEffectHandler<T extends Effect> extends EffectHandler<T> {
}

// Stand-in for the QMUI arch library (com.qmuiteam:arch), which is not served: a message one fragment sends to the
// effect handlers registered in the same activity (QMUIFragment.notifyEffect / registerEffect).
package com.qmuiteam.qmui.arch.effect;

public abstract class Effect {
}

/*
 * Single-method callback that receives a boolean touch-span-hit flag from its caller.
 */
package ui.span;

public interface TouchSpanHitListener {

    void setTouchSpanHit(boolean hit);
}

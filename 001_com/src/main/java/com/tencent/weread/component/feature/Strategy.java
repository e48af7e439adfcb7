/*
 * Contract for a switch: report whether it is on, and flip it.
 */
package com.tencent.weread.component.feature;

public interface Strategy {
    boolean isEnabled();

    void invertSwitch();
}

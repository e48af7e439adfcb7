/*
 * Wraps one mutable boolean so callers can share and flip it.
 */
package app.flags2;

public class BoolHolder {
    public boolean enabled = false;

    public BoolHolder(boolean enabled) {
        this.enabled = enabled;
    }
}

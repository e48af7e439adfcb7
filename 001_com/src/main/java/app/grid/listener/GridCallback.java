/*
 * Callback that receives a tick count and a grid state value.
 */
package app.grid.listener;

import androidx.compose.foundation.lazy.grid.p0_2;

public interface GridCallback {
    void onTick(long tick);

    void onGridState(p0_2 gridState);
}

/*
 * Runnable posted by BasePlayer.notifyVideoSizeChanged. It keeps only the player, discards the
 * size values, and on run just checks that the player is non-null.
 */
package player.core;

import java.util.Objects;

public final class PlayerReleaseTask implements Runnable {

    public final BasePlayer player;

    public PlayerReleaseTask(BasePlayer basePlayer, int i, int i2, int i3, float f, float f2) {
        this.player = basePlayer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Objects.requireNonNull(player);
    }
}

/*
 * Creates a PlayerImpl from the given context once, at construction, and exposes it through a
 * public field.
 */
package app.storage;

import android.content.Context;

import player.core.BasePlayer;
import player.core.PlayerImpl;

public class StorageHolder {

    public BasePlayer player;

    public StorageHolder(Context applicationContext) {
        player = new PlayerImpl(applicationContext);
    }
}

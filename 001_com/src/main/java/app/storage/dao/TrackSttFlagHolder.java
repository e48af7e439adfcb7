package app.storage.dao;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adds no members to TrackSttFlagDao beyond this constructor.
 */
public final class TrackSttFlagHolder extends TtsBagDao {

    public TrackSttFlagHolder(RoomDatabase database) {
        // The flag is allocated but never kept.
        new AtomicBoolean(false);
    }

}

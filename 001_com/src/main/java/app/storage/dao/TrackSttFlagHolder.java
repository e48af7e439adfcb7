package app.storage.dao;

import app.actions.r_2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adds no members to TrackSttFlagDao beyond this constructor.
 */
public final class TrackSttFlagHolder extends TrackSttFlagDao {

    public TrackSttFlagHolder(r_2 database) {
        // The flag is allocated but never kept.
        new AtomicBoolean(false);
    }

}

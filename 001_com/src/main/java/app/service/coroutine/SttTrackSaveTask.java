package app.service.coroutine;

import com.tencent.wehear.api.proto.TrackSTTNet;
import com.tencent.wehear.api.proto.TrackSTTPosInfoNet;
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfo;
import com.tencent.wehear.service.AlbumLocalService;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Replaces the stored speech-to-text position records of one track with those from a network
 * response. When run, it deletes every record for the track id and then inserts one row for each
 * position entry.
 */
public final class SttTrackSaveTask implements Runnable {

    public final AlbumLocalService albumLocalService;
    public final long trackId;
    public final TrackSTTNet trackTextNet;

    public SttTrackSaveTask(AlbumLocalService albumLocalService, long trackId, TrackSTTNet trackTextNet) {
        this.albumLocalService = albumLocalService;
        this.trackId = trackId;
        this.trackTextNet = trackTextNet;
    }

    @Override
    public final void run() {
        AlbumLocalService albumLocalService = this.albumLocalService;
        long trackId = this.trackId;
        TrackSTTNet trackSTTNet = this.trackTextNet;
        ConcurrentHashMap<String, Long> concurrentHashMap = AlbumLocalService.failedAlbumTimes;
        Intrinsics.checkNotNullParameter(albumLocalService, "this$0");
        Intrinsics.checkNotNullParameter(trackSTTNet, "$tractTextNet");
        // Deleting first means a repeated save leaves no stale or duplicate rows from earlier
        // data.
        albumLocalService.getTrackTextDao().deleteTrackSTTPosInfoById(trackId);
        Iterable<TrackSTTPosInfoNet> posInfo = trackSTTNet.getPosInfo();
        // If the list is null, the track keeps no position rows, because the delete above has
        // already run.
        if (posInfo != null) {
            for (TrackSTTPosInfoNet next : posInfo) {
                // Each row copies the begin and end milliseconds and the begin and end positions,
                // with an empty string in the last field.
                albumLocalService.getTrackTextDao().insertTrackSTTPosInfo(new TrackSTTPosInfo(trackId, next.getMsBegin(), next.getMsEnd(), next.getPosBegin(), next.getPosEnd(), ""));
            }
        }
    }
}

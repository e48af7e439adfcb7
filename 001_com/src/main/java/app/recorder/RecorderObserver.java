/*
 * Forwards observed values for a recording room to the recorder fragment. With kind 0, each room
 * event goes to the fragment's onRoomEvent together with the stored room. With any other kind, a
 * Long value starts a coroutine on the view lifecycle owner's scope that runs a FragmentSyncJob
 * built from the fragment, the room and that value.
 */
package app.recorder;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import util.FragmentScopes;
import app.voip.room.RoomEventType;
import app.voip.roomscope.RecordRoom;
import com.tencent.wehear.business.recorder.RemoteRecorderFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class RecorderObserver implements Observer {
    // 0 handles room events, any other value the sync time
    public final int kind;
    public final RemoteRecorderFragment fragment;
    public final RecordRoom room;

    public RecorderObserver(RemoteRecorderFragment fragment, RecordRoom room, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.room = room;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                RemoteRecorderFragment remoteRecorderFragment = this.fragment;
                RecordRoom room = this.room;
                RoomEventType roomEventType = (RoomEventType) obj;
                int defaultFlag = RemoteRecorderFragment.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(remoteRecorderFragment, "this$0");
                Intrinsics.checkNotNullParameter(room, "$room");
                // A null event throws here, so onRoomEvent only receives non-null events.
                Intrinsics.checkNotNullExpressionValue(roomEventType, "it");
                remoteRecorderFragment.onRoomEvent(room, roomEventType);
                return;
            default:
                RemoteRecorderFragment remoteRecorderFragment2 = this.fragment;
                RecordRoom room2 = this.room;
                // Any value that is not a Long becomes null and is ignored below, instead of
                // failing a cast.
                Long l = obj instanceof Long ? (Long) obj : null;
                int defaultFlag2 = RemoteRecorderFragment.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(remoteRecorderFragment2, "this$0");
                Intrinsics.checkNotNullParameter(room2, "$room");
                if (l != null) {
                    LifecycleOwner viewLifecycleOwner = remoteRecorderFragment2.getViewLifecycleOwner();
                    Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
                    // Each value launches a new job with an empty context and default start.
                    // Nothing here cancels earlier jobs, so quick successive values can run
                    // several sync jobs at once.
                    BuildersKt.launch(FragmentScopes.lifecycleScope(viewLifecycleOwner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new FragmentSyncJob(remoteRecorderFragment2, room2, l).invokeSuspend(continuation));
                    return;
                }
                return;
        }
    }
}

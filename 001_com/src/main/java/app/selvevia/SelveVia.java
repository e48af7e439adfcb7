package app.selvevia;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.wehear.audio.domain.TTSInfoForTransport;
import com.tencent.wehear.core.central.RefreshTokenResult;
import com.tencent.wehear.core.storage.entity.Account;
import com.tencent.wehear.core.storage.entity.AlbumForAudio;
import com.tencent.wehear.core.storage.entity.AlbumPlayRecord;
import com.tencent.wehear.core.storage.entity.PlayListInfoForAudio;
import com.tencent.wehear.core.storage.entity.TrackForAudio;
import com.tencent.wehear.core.storage.entity.TrackListForAudio;

/**
 * Binder interface between the audio process and the main process, in the form AIDL generates:
 * the main process serves it through SelveViaService (a SelveViaStub subclass), the audio
 * process reaches it through SelveViaConnection, which wraps the binder with
 * SelveViaStub.asInterface. Parcelable arguments and results travel as a presence flag (1 or 0)
 * followed by the object's own parcel form.
 */
public interface SelveVia extends IInterface {
    void reportPlayback(String playlistId, String playlistType, String albumId, String trackId, long startTime, long endTime, long time, int playRate, int totalTime, long clientTime, long serverTime) throws RemoteException;
    TrackForAudio getTrack(String trackId) throws RemoteException;
    boolean isPlaying() throws RemoteException;
    boolean isPreparing() throws RemoteException;
    PlayListInfoForAudio getPlayList(String playlistType, String id) throws RemoteException;
    void removeTrack(String albumId) throws RemoteException;
    void setTrackDuration(String trackId, long durationInMs) throws RemoteException;
    AlbumForAudio getAlbum(String albumId) throws RemoteException;
    void playTrack(String playlistId, String playlistType, String albumId, String trackId, long listenTime, boolean isPaid, int progress, long localTime, long playlistVersion) throws RemoteException;
    long getTotalDuration() throws RemoteException;
    boolean isRepeating() throws RemoteException;
    TrackListForAudio getTrackList(String playListType, String playListId) throws RemoteException;
    Account getAccount() throws RemoteException;
    void cancelDownload(String trackId) throws RemoteException;
    TTSInfoForTransport getTtsInfo(String albumId, String trackId, String modelName) throws RemoteException;
    boolean isSkipAudioBeginEnd() throws RemoteException;
    boolean isSeeking() throws RemoteException;
    boolean isMuted() throws RemoteException;
    long getOffsetOf(long wordCount) throws RemoteException;
    boolean isReady() throws RemoteException;
    boolean isRunning() throws RemoteException;
    boolean isAvailable() throws RemoteException;
    boolean isCached() throws RemoteException;
    boolean isLooping() throws RemoteException;
    int getPlayMode() throws RemoteException;
    String getCurrentTrackId() throws RemoteException;
    void setPlayInfo(String playlistType, String playlistId, String albumId, String trackId, int playMode) throws RemoteException;
    RefreshTokenResult refreshToken() throws RemoteException;
    AlbumPlayRecord getPlayRecord() throws RemoteException;
    void addToPlayList(String albumId) throws RemoteException;
    int getState() throws RemoteException;
    long getDuration() throws RemoteException;
    void updateProgress(int wordCount, long durationInSeconds) throws RemoteException;
    void setAutoPlay(String message, boolean status) throws RemoteException;
    long getBufferedPosition() throws RemoteException;
    long getPosition() throws RemoteException;
    void stop() throws RemoteException;

    /**
     * Local-side base: subclasses implement the methods, onTransact unpacks each call.
     */
    abstract class SelveViaStub extends Binder implements SelveVia {
        private static final String DESCRIPTOR = "app.selvevia.SelveVia";
        static final int TRANSACTION_reportPlayback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getTrack = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isPreparing = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getPlayList = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_removeTrack = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setTrackDuration = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getAlbum = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_playTrack = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getTotalDuration = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_isRepeating = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getTrackList = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getAccount = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_cancelDownload = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getTtsInfo = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_isSkipAudioBeginEnd = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_isSeeking = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_isMuted = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getOffsetOf = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_isReady = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_isRunning = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_isAvailable = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_isCached = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_isLooping = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_getPlayMode = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_getCurrentTrackId = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_setPlayInfo = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_refreshToken = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_getPlayRecord = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_addToPlayList = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_updateProgress = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_setAutoPlay = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_getBufferedPosition = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_getPosition = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 36;

        public SelveViaStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a Proxy that sends
         * every call across. Null for a null binder.
         */
        public static SelveVia asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof SelveVia) {
                return (SelveVia) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > TRANSACTION_stop) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_reportPlayback: {
                    String playlistId = data.readString();
                    String playlistType = data.readString();
                    String albumId = data.readString();
                    String trackId = data.readString();
                    long startTime = data.readLong();
                    long endTime = data.readLong();
                    long time = data.readLong();
                    int playRate = data.readInt();
                    int totalTime = data.readInt();
                    long clientTime = data.readLong();
                    long serverTime = data.readLong();
                    reportPlayback(playlistId, playlistType, albumId, trackId, startTime, endTime, time, playRate, totalTime, clientTime, serverTime);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTrack: {
                    String trackId = data.readString();
                    TrackForAudio _result = getTrack(trackId);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    boolean _result = isPlaying();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPreparing: {
                    boolean _result = isPreparing();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getPlayList: {
                    String playlistType = data.readString();
                    String id = data.readString();
                    PlayListInfoForAudio _result = getPlayList(playlistType, id);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_removeTrack: {
                    String albumId = data.readString();
                    removeTrack(albumId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTrackDuration: {
                    String trackId = data.readString();
                    long durationInMs = data.readLong();
                    setTrackDuration(trackId, durationInMs);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAlbum: {
                    String albumId = data.readString();
                    AlbumForAudio _result = getAlbum(albumId);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_playTrack: {
                    String playlistId = data.readString();
                    String playlistType = data.readString();
                    String albumId = data.readString();
                    String trackId = data.readString();
                    long listenTime = data.readLong();
                    boolean isPaid = 0 != data.readInt();
                    int progress = data.readInt();
                    long localTime = data.readLong();
                    long playlistVersion = data.readLong();
                    playTrack(playlistId, playlistType, albumId, trackId, listenTime, isPaid, progress, localTime, playlistVersion);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTotalDuration: {
                    long _result = getTotalDuration();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_isRepeating: {
                    boolean _result = isRepeating();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getTrackList: {
                    String playListType = data.readString();
                    String playListId = data.readString();
                    TrackListForAudio _result = getTrackList(playListType, playListId);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getAccount: {
                    Account _result = getAccount();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_cancelDownload: {
                    String trackId = data.readString();
                    cancelDownload(trackId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTtsInfo: {
                    String albumId = data.readString();
                    String trackId = data.readString();
                    String modelName = data.readString();
                    TTSInfoForTransport _result = getTtsInfo(albumId, trackId, modelName);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_isSkipAudioBeginEnd: {
                    boolean _result = isSkipAudioBeginEnd();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSeeking: {
                    boolean _result = isSeeking();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isMuted: {
                    boolean _result = isMuted();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getOffsetOf: {
                    long wordCount = data.readLong();
                    long _result = getOffsetOf(wordCount);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_isReady: {
                    boolean _result = isReady();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isRunning: {
                    boolean _result = isRunning();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAvailable: {
                    boolean _result = isAvailable();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isCached: {
                    boolean _result = isCached();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isLooping: {
                    boolean _result = isLooping();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getPlayMode: {
                    int _result = getPlayMode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCurrentTrackId: {
                    String _result = getCurrentTrackId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setPlayInfo: {
                    String playlistType = data.readString();
                    String playlistId = data.readString();
                    String albumId = data.readString();
                    String trackId = data.readString();
                    int playMode = data.readInt();
                    setPlayInfo(playlistType, playlistId, albumId, trackId, playMode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_refreshToken: {
                    RefreshTokenResult _result = refreshToken();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getPlayRecord: {
                    AlbumPlayRecord _result = getPlayRecord();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_addToPlayList: {
                    String albumId = data.readString();
                    addToPlayList(albumId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getState: {
                    int _result = getState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDuration: {
                    long _result = getDuration();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_updateProgress: {
                    int wordCount = data.readInt();
                    long durationInSeconds = data.readLong();
                    updateProgress(wordCount, durationInSeconds);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAutoPlay: {
                    String message = data.readString();
                    boolean status = 0 != data.readInt();
                    setAutoPlay(message, status);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getBufferedPosition: {
                    long _result = getBufferedPosition();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getPosition: {
                    long _result = getPosition();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_stop: {
                    stop();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Remote side: writes the arguments, calls the binder and reads back the result or the
         * exception the other process threw.
         */
        private static class Proxy implements SelveVia {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void reportPlayback(String playlistId, String playlistType, String albumId, String trackId, long startTime, long endTime, long time, int playRate, int totalTime, long clientTime, long serverTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playlistId);
                    _data.writeString(playlistType);
                    _data.writeString(albumId);
                    _data.writeString(trackId);
                    _data.writeLong(startTime);
                    _data.writeLong(endTime);
                    _data.writeLong(time);
                    _data.writeInt(playRate);
                    _data.writeInt(totalTime);
                    _data.writeLong(clientTime);
                    _data.writeLong(serverTime);
                    remote.transact(TRANSACTION_reportPlayback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public TrackForAudio getTrack(String trackId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(trackId);
                    remote.transact(TRANSACTION_getTrack, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt() ? TrackForAudio.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isPlaying, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPreparing() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isPreparing, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public PlayListInfoForAudio getPlayList(String playlistType, String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playlistType);
                    _data.writeString(id);
                    remote.transact(TRANSACTION_getPlayList, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt() ? PlayListInfoForAudio.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeTrack(String albumId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(albumId);
                    remote.transact(TRANSACTION_removeTrack, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setTrackDuration(String trackId, long durationInMs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(trackId);
                    _data.writeLong(durationInMs);
                    remote.transact(TRANSACTION_setTrackDuration, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AlbumForAudio getAlbum(String albumId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(albumId);
                    remote.transact(TRANSACTION_getAlbum, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt() ? AlbumForAudio.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playTrack(String playlistId, String playlistType, String albumId, String trackId, long listenTime, boolean isPaid, int progress, long localTime, long playlistVersion) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playlistId);
                    _data.writeString(playlistType);
                    _data.writeString(albumId);
                    _data.writeString(trackId);
                    _data.writeLong(listenTime);
                    _data.writeInt(isPaid ? 1 : 0);
                    _data.writeInt(progress);
                    _data.writeLong(localTime);
                    _data.writeLong(playlistVersion);
                    remote.transact(TRANSACTION_playTrack, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getTotalDuration() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getTotalDuration, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isRepeating() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isRepeating, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public TrackListForAudio getTrackList(String playListType, String playListId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playListType);
                    _data.writeString(playListId);
                    remote.transact(TRANSACTION_getTrackList, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt() ? TrackListForAudio.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Account getAccount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getAccount, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt() ? Account.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelDownload(String trackId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(trackId);
                    remote.transact(TRANSACTION_cancelDownload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public TTSInfoForTransport getTtsInfo(String albumId, String trackId, String modelName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(albumId);
                    _data.writeString(trackId);
                    _data.writeString(modelName);
                    remote.transact(TRANSACTION_getTtsInfo, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt() ? TTSInfoForTransport.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSkipAudioBeginEnd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isSkipAudioBeginEnd, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSeeking() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isSeeking, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isMuted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isMuted, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getOffsetOf(long wordCount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(wordCount);
                    remote.transact(TRANSACTION_getOffsetOf, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isReady, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isRunning() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isRunning, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isAvailable() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isAvailable, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isCached() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isCached, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isLooping() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isLooping, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPlayMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPlayMode, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getCurrentTrackId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurrentTrackId, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPlayInfo(String playlistType, String playlistId, String albumId, String trackId, int playMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(playlistType);
                    _data.writeString(playlistId);
                    _data.writeString(albumId);
                    _data.writeString(trackId);
                    _data.writeInt(playMode);
                    remote.transact(TRANSACTION_setPlayInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public RefreshTokenResult refreshToken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_refreshToken, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt() ? RefreshTokenResult.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AlbumPlayRecord getPlayRecord() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPlayRecord, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt() ? AlbumPlayRecord.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addToPlayList(String albumId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(albumId);
                    remote.transact(TRANSACTION_addToPlayList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getState, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getDuration() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getDuration, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateProgress(int wordCount, long durationInSeconds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(wordCount);
                    _data.writeLong(durationInSeconds);
                    remote.transact(TRANSACTION_updateProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAutoPlay(String message, boolean status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    _data.writeInt(status ? 1 : 0);
                    remote.transact(TRANSACTION_setAutoPlay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getBufferedPosition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getBufferedPosition, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getPosition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPosition, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

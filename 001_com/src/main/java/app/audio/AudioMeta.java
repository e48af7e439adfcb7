package app.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;

/**
 * The PCM format of a raw audio source: 16 kHz mono 16-bit until set otherwise. A read chunk is
 * frameBytes times the buffer count given at construction, and never less than what AudioTrack
 * needs for the format.
 */
public class AudioMeta {
    private final int bufferCount;
    private int sampleRate = 16000;
    private int channelMask = AudioFormat.CHANNEL_OUT_MONO;
    private int encoding = AudioFormat.ENCODING_PCM_16BIT;
    private int frameBytes;

    public AudioMeta(int bufferCount) {
        this.bufferCount = bufferCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannelMask() {
        return channelMask;
    }

    public void setChannelMask(int channelMask) {
        this.channelMask = channelMask;
    }

    public int getEncoding() {
        return encoding;
    }

    public void setEncoding(int encoding) {
        this.encoding = encoding;
    }

    public int getFrameBytes() {
        return frameBytes;
    }

    public void setFrameBytes(int frameBytes) {
        this.frameBytes = frameBytes;
    }

    public int getBufferSize() {
        return Math.max(frameBytes * bufferCount, getMinBufferSize());
    }

    public int getMinBufferSize() {
        return AudioTrack.getMinBufferSize(sampleRate, channelMask, encoding);
    }
}

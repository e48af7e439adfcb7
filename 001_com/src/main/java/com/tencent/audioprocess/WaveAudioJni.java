/*
 * Wraps a native audio library behind two Java classes that each hold an opaque native handle. One
 * holds a processor for noise suppression, gain control and frame processing, and the other holds
 * an AAC encoder. Each class stores the long handle returned by a native create or init call and
 * treats zero as "no object". Before each later native call it checks the handle and throws
 * RuntimeException when it is zero. Callers create or init first, then configure and process, then
 * release or uninit, after which calls throw.
 */
package com.tencent.audioprocess;

import android.util.Log;

public class WaveAudioJni {

    static {
        // Loading in the static initializer binds every private native method below before either
        // nested class can reach them; if the library cannot be loaded, class initialization fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("waveaudio");
    }

    public static class WaveFadeProcess
    {
    }

    public static class WaveAudioProcess
    {
        /**
         * Opaque native handle: zero means never created or already released, and every public
         * method except release throws while it is zero.
         */
        private long waveAudio = 0;
        public WaveAudioProcess()
        {
            waveAudio = WaveAudioJni.waveAudioProcCreate();
            // Failing in the constructor guarantees that a newly built instance always starts with
            // a non-zero handle.
            if ( waveAudio == 0)
            {
                throw new RuntimeException("WaveAudioProcess failed");
            }
        }

        public void release()
        {
            // The guard makes repeated release calls no-ops, and zeroing the field afterwards
            // makes later calls throw instead of passing a destroyed handle to native code.
            if (waveAudio != 0)
            {
                WaveAudioJni.waveAudioProcDestroy(waveAudio);
                waveAudio = 0;
            }
        }

        /*
        * @brief  噪音抑制降噪模式
        * */
        public void waveNsSetConfig(int level)
        {
            if (waveAudio == 0)
            {
                throw new RuntimeException("please WaveAudioProcess frist");
            }
            WaveAudioJni.waveNsSetConfig(level, waveAudio);
        }

        /*
        * @brief  噪音抑制开关
        * */
        public int waveNsSetEnable(int inr)
        {
            if (waveAudio == 0)
            {
                throw new RuntimeException("please WaveAudioProcess frist");
            }
            // Returns the native status value unchanged.
            return WaveAudioJni.waveNsSetEnable(inr, waveAudio);
        }

        /*
        * @brief AGC的增益dbfs
        * */
        public void waveAgcSetConfig(short dbfs8)
        {
            if (waveAudio == 0)
            {
                throw new RuntimeException("please WaveAudioProcess frist");
            }
            WaveAudioJni.waveAgcSetConfig(dbfs8, waveAudio);
        }
        /*
        * @brief AGC的开关
        * */
        public int waveAgcSetEnable(int enable)
        {
            if (waveAudio == 0)
            {
                throw new RuntimeException("please WaveAudioProcess frist");
            }
            return WaveAudioJni.waveAgcSetEnable(enable, waveAudio);
        }

        /**
         * isfirst_pack is forwarded as the native fade_type argument, and the returned array comes
         * straight from native code.
         */
        public short[] waveAudioProcess(short[] input, int isfirst_pack)
        {
            if (waveAudio == 0)
            {
                throw new RuntimeException("please WaveAudioProcess frist");
            }
            return WaveAudioJni.waveAudioProcess(input, isfirst_pack, waveAudio);
        }

        /**
         * The byte overload goes to a separate native entry, waveByteAudioProcess, with the same
         * handle check.
         */
        public byte[] waveAudioProcess(byte[]input, int isfirst_pack)
        {
            if (waveAudio == 0)
            {
                throw new RuntimeException("please WaveAudioProcess frist");
            }
            return WaveAudioJni.waveByteAudioProcess(input, isfirst_pack, waveAudio);
        }

        public void waveInit(int aconf_channel, int aconf_sample_rate, int aconf_max_channel)
        {
            if (waveAudio == 0)
            {
                throw new RuntimeException("please WaveAudioProcess frist");
            }
            // Channel count, sample rate and max channels reach native code without any Java-side
            // range check.
            WaveAudioJni.waveInit(aconf_channel, aconf_sample_rate, aconf_max_channel, waveAudio);
        }
    }

    public static class aacCodec
    {
        /**
         * Zero until aacEncoderInit succeeds and again after aacEncoderUninit.
         */
        private long aacCodec = 0;

        public void aacEncoderInit(int sampleRate, int channels, int bitRate, int profile)
        {
            // The field is assigned before the zero check, so a failed init leaves it zero and
            // later calls throw.
            aacCodec = WaveAudioJni.aacEncoderInit(sampleRate, channels, bitRate, profile);
            Log.v("-xb-", "aacEncoderInit aacCodec:"+aacCodec);
            if (aacCodec == 0)
            {
                throw new RuntimeException("AACEncoderInit failed");
            }
        }
        public void aacEncoderUninit()
        {
            // Unlike release above, uninit throws on a second call because it checks the handle
            // before freeing it.
            if (aacCodec == 0)
            {
                throw new RuntimeException("please aacEncoderInit frist");
            }
            Log.v("-xb-", "aacEncoderUninit aacCodec:"+aacCodec);

            WaveAudioJni.aacEncoderUninit(aacCodec);
            aacCodec = 0;
        }

        public byte[] aacByteEncode(short[] input, int length)
        {
            if (aacCodec == 0)
            {
                throw new RuntimeException("please aacEncoderInit frist");
            }
            // length is passed separately from the array, so native code decides how many samples
            // of input it reads.
            return WaveAudioJni.aacByteEncode(aacCodec, input, length);
        }
    }

    /**
     * The wave natives take the handle as their last argument, while aacByteEncode takes it first.
     */
    private static native void waveInit(int aconf_channel, int aconf_sample_rate, int aconf_max_channel, long waveAudio);
    private static native void waveNsSetConfig(int level, long waveAudio);
    private static native int  waveNsSetEnable(int enable, long waveAudio);
    private static native void waveAgcSetConfig(short dbfs, long waveAudio);
    private static native int  waveAgcSetEnable(int enable, long waveAudio);
    private static native short[] waveAudioProcess(short[] input, int fade_type, long waveAudio);
    private static native byte[] waveByteAudioProcess(byte[]input, int fade_type, long waveAudio);

    private static native long waveAudioProcCreate();
    private static native void waveAudioProcDestroy(long waveAudio);

    static private native long aacEncoderInit(int sampleRate, int channels, int bitRate, int profile);
    static private native void aacEncoderUninit(long aacCodec);
    static  private native byte[] aacByteEncode(long aacCodec, short[] input, int length);
}

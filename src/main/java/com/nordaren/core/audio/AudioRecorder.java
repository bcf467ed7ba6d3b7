package com.nordaren.core.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

/**
 * Records the phone's microphone for talk: 8 kHz mono 16-bit PCM, read in 40 ms chunks.
 */
public class AudioRecorder {
    /** getRecordState when recording could not start, such as without the record permission. */
    public static final int STATE_NO_PERMISSION = -2;
    private static final int RATE = 8000;
    private AudioRecord record;
    private int state = 0;
    private int volume = 0;

    public void startRecord() {
        try {
            int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 640);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
            state = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING ? 1 : STATE_NO_PERMISSION;
        } catch (Exception e) {
            state = STATE_NO_PERMISSION;
        }
    }

    public int getRecordState() {
        return state;
    }

    /** The next chunk, or null when nothing was read. It also updates getVolume. */
    public byte[] readData() {
        AudioRecord r = record;
        if (r == null) {
            return null;
        }
        byte[] buf = new byte[640];
        int n = r.read(buf, 0, buf.length);
        if (n <= 0) {
            return null;
        }
        long sum = 0;
        for (int i = 0; i + 1 < n; i += 2) {
            int sample = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
            sum += (long) sample * sample;
        }
        double rms = Math.sqrt(sum / Math.max(1.0, n / 2.0));
        volume = rms < 1 ? 0 : (int) (20 * Math.log10(rms));
        return Arrays.copyOf(buf, n);
    }

    /** The loudness of the last chunk, in dB. */
    public int getVolume() {
        return volume;
    }

    public void stopRecord() {
        try {
            if (record != null) {
                record.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (record != null) {
            record.release();
            record = null;
        }
        state = 0;
    }
}

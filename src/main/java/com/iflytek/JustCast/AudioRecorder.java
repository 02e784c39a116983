/*
 * Captures microphone PCM on a daemon thread, encodes it to AAC with MediaCodec and sends each
 * frame, with a 7-byte ADTS header, through the AudioChannel. start sets the volatile recording
 * flag, then record loops through read, queue and drain until stop clears the flag. The recorder
 * and encoder are released when the loop ends or fails.
 */
package com.iflytek.JustCast;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * 录制麦克风(48kHz 双声道 16位)，编码为AAC-LC，加ADTS头后经音频通道发送
 */
public class AudioRecorder {
	private static final String MIME = "audio/mp4a-latm";
	private static final int SAMPLE_RATE = 48000;
	private static final int BIT_RATE = 64000;
	// 一个AAC帧的采样：1024个采样 x 2声道 x 2字节
	private static final int FRAME_BYTES = 4096;
	private AudioChannel channel;
	private volatile boolean recording = false;
	private Thread thread;

	public AudioRecorder(AudioChannel channel, CastParam param) {
		this.channel = channel;
	}

	public void start() {
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		}, "AudioRecorder");
		thread.setDaemon(true);
		thread.start();
	}

	private void record() {
		AudioRecord recorder = null;
		MediaCodec encoder = null;
		try {
			int bufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
					AudioFormat.ENCODING_PCM_16BIT);
			// Holds at least two encoder frames: 2 x 4096 = 8192 bytes, about 43 ms of 48 kHz
			// stereo.
			bufSize = Math.max(bufSize, FRAME_BYTES * 2);
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufSize);
			MediaFormat format = MediaFormat.createAudioFormat(MIME, SAMPLE_RATE, 2);
			format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
			format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, FRAME_BYTES);
			encoder = MediaCodec.createEncoderByType(MIME);
			encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			encoder.start();
			recorder.startRecording();
			byte[] pcm = new byte[FRAME_BYTES];
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			while (recording) {
				int read = recorder.read(pcm, 0, pcm.length);
				if (read <= 0) {
					continue;
				}
				// Waits up to 10 ms for an input buffer; a negative index means this read is not
				// queued.
				int inIndex = encoder.dequeueInputBuffer(10000);
				if (inIndex >= 0) {
					ByteBuffer in = encoder.getInputBuffer(inIndex);
					in.clear();
					in.put(pcm, 0, Math.min(read, in.remaining()));
					// Presentation time in microseconds, taken from the monotonic clock.
					encoder.queueInputBuffer(inIndex, 0, in.position(), System.nanoTime() / 1000, 0);
				}
				sendEncoded(encoder, info);
			}
		} catch (Exception e) {
			Log.e("JustCast", "--audio record err:" + e.toString());
		} finally {
			if (recorder != null) {
				recorder.release();
			}
			if (encoder != null) {
				encoder.release();
			}
		}
	}

	/**
	 * Drains without blocking: with timeout 0 the codec returns a negative status once nothing is
	 * ready, which ends the loop. Codec-config buffers are not sent, since each ADTS header
	 * carries the stream settings.
	 */
	private void sendEncoded(MediaCodec encoder, MediaCodec.BufferInfo info) {
		int outIndex = encoder.dequeueOutputBuffer(info, 0);
		while (outIndex >= 0) {
			if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
				ByteBuffer out = encoder.getOutputBuffer(outIndex);
				// For example, a 300-byte frame makes a 307-byte packet: bytes 0-6 are left for
				// the header that Utils.addADTStoPacket writes, and the frame is copied from
				// offset 7.
				int packetLen = info.size + 7;
				byte[] data = new byte[packetLen];
				Utils.addADTStoPacket(data, packetLen);
				out.position(info.offset);
				out.get(data, 7, info.size);
				channel.send(data, packetLen);
			}
			encoder.releaseOutputBuffer(outIndex, false);
			outIndex = encoder.dequeueOutputBuffer(info, 0);
		}
	}

	public void stop() {
		// Waits at most 1 s for record to finish and release the codec, and restores the interrupt
		// status if the wait is interrupted.
		recording = false;
		if (thread != null) {
			try {
				thread.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			thread = null;
		}
	}

	public void dispose() {
		stop();
	}
}

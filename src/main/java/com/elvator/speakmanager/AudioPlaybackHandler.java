/*
 * Feeds PCM pieces to a single daemon thread that plays them in order through one lazily made
 * AudioTrack. play can queue pieces from any thread, and start launches the playback thread. Each
 * PcmPlayback has two latches: mDone releases the waiting item once the piece has been heard,
 * cancelled or has failed, and mCancelled lets cancel break both the write loop and the final
 * wait. Nothing plays until start has been called; pieces queued earlier wait in the queue.
 */
package com.elvator.speakmanager;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays PCM through one streaming AudioTrack on its own thread, one piece after another. A speech
 * item hands its PCM over with play and waits on the returned PcmPlayback until the sound has been
 * heard; cancelling it cuts the sound short and releases the waiting item at once.
 */
public class AudioPlaybackHandler {

	/**
	 * Bytes per write and the floor of the track buffer, so cancel is checked at least every 4096
	 * bytes; at 16-bit mono 16000 Hz that is 2048 frames, 128 ms of sound.
	 */
	private static final int CHUNK_BYTES = 4096;

	/**
	 * One piece of PCM handed to the playback thread.
	 */
	static final class PcmPlayback {
		private final byte[] mPcm;
		private final CountDownLatch mCancelled = new CountDownLatch(1);
		private final CountDownLatch mDone = new CountDownLatch(1);

		private PcmPlayback(byte[] pcm) {
			mPcm = pcm;
		}

		/**
		 * Waits until the sound has been heard or the playback was cancelled.
		 */
		void await() throws InterruptedException {
			mDone.await();
		}

		void cancel() {
			mCancelled.countDown();
			// Counting both latches down releases a waiting await at once, even before the
			// playback thread reaches this piece; a second cancel changes nothing, as a latch at
			// zero stays at zero.
			mDone.countDown();
		}

		private boolean isCancelled() {
			return mCancelled.getCount() == 0;
		}
	}

	private final int mStreamType;
	private final int mSampleRate;
	private final int mAudioFormat;
	private final int mChannelCount;
	private final float mVolume;
	private final float mPan;

	private final BlockingQueue<PcmPlayback> mQueue = new LinkedBlockingQueue<>();

	// only touched on the playback thread
	private AudioTrack mAudioTrack;

	/**
	 * @param audioFormat an AudioFormat.ENCODING_PCM_* value
	 * @param pan -1 (left only) to 1 (right only)
	 */
	public AudioPlaybackHandler(int streamType, int sampleRate, int audioFormat, int channelCount,
			float volume, float pan) {
		mStreamType = streamType;
		mSampleRate = sampleRate;
		mAudioFormat = audioFormat;
		mChannelCount = channelCount;
		mVolume = volume;
		mPan = pan;
	}

	public void start() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					PcmPlayback playback;
					try {
						playback = mQueue.take();
					} catch (InterruptedException e) {
						return;
					}
					try {
						playOut(playback);
					} catch (RuntimeException e) {
						// a broken track is dropped and made anew for the next piece
						e.printStackTrace();
						releaseAudioTrack();
					} finally {
						// In finally, so the item's await returns even when playing threw.
						playback.mDone.countDown();
					}
				}
			}
		}, "AudioPlaybackHandler");
		thread.setDaemon(true);
		thread.start();
	}

	int getSampleRate() {
		return mSampleRate;
	}

	/**
	 * Queues PCM in this handler's format for playing.
	 */
	PcmPlayback play(byte[] pcm) {
		PcmPlayback playback = new PcmPlayback(pcm);
		mQueue.add(playback);
		return playback;
	}

	private void playOut(PcmPlayback playback) {
		// A piece cancelled while still queued is skipped without touching the track.
		if (playback.isCancelled()) {
			return;
		}
		AudioTrack track = getAudioTrack();
		track.play();
		long startNanos = System.nanoTime();
		byte[] pcm = playback.mPcm;
		int offset = 0;
		while (offset < pcm.length && !playback.isCancelled()) {
			int written = track.write(pcm, offset, Math.min(CHUNK_BYTES, pcm.length - offset));
			// A zero or negative result ends the piece early, and offset then counts only the
			// bytes actually written.
			if (written <= 0) {
				break;
			}
			offset += written;
		}
		// write returns once the data is buffered: wait until the buffered rest has been heard too
		long remainingMillis = getMillis(offset) - (System.nanoTime() - startNanos) / 1000000;
		if (remainingMillis > 0) {
			try {
				playback.mCancelled.await(remainingMillis, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag; the next take then throws at once and the thread
				// ends.
				Thread.currentThread().interrupt();
			}
		}
		if (playback.isCancelled()) {
			// pause and flush drop the buffered sound at once, whereas stop would let a streaming
			// track play it out.
			track.pause();
			track.flush();
		} else {
			track.stop();
		}
	}

	private long getMillis(int bytes) {
		// Any format other than 8-bit is counted as 2 bytes per sample, so 16-bit stereo gives 4
		// bytes per frame.
		int bytesPerSample = mAudioFormat == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
		long frames = bytes / (bytesPerSample * mChannelCount);
		// frames is a long, so frames * 1000 cannot overflow an int; the result rounds down to
		// whole milliseconds.
		return frames * 1000 / mSampleRate;
	}

	private AudioTrack getAudioTrack() {
		if (mAudioTrack == null) {
			// Only a count of 2 makes a stereo track; any other count makes a mono one.
			int channelConfig = mChannelCount == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
			// The buffer always holds at least one whole chunk, and a negative error from
			// getMinBufferSize is replaced by CHUNK_BYTES as well.
			int bufferSize = Math.max(AudioTrack.getMinBufferSize(mSampleRate, channelConfig, mAudioFormat), CHUNK_BYTES);
			mAudioTrack = new AudioTrack(mStreamType, mSampleRate, channelConfig, mAudioFormat, bufferSize,
					AudioTrack.MODE_STREAM);
			// Pan lowers only the far side: pan 0.5 at volume 1 gives left 0.5 and right 1, while
			// pan -0.5 gives left 1 and right 0.5.
			float left = mPan > 0 ? mVolume * (1 - mPan) : mVolume;
			float right = mPan < 0 ? mVolume * (1 + mPan) : mVolume;
			mAudioTrack.setStereoVolume(left, right);
		}
		return mAudioTrack;
	}

	/**
	 * Called only on the playback thread after a failure; the next piece then gets a new track
	 * from getAudioTrack.
	 */
	private void releaseAudioTrack() {
		if (mAudioTrack != null) {
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}
}

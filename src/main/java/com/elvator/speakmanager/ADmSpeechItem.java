/*
 * Gives DM speech items a play method that synthesizes PCM at the playback handler's sample rate,
 * hands it over and blocks until it has been heard. stop marks the item stopped and cancels its
 * playback if one exists.
 */
package com.elvator.speakmanager;

import android.media.AudioManager;

/**
 * A speech item of the DM engine: it synthesizes its PCM when its turn comes and plays it through
 * the VoiceManager's AudioPlaybackHandler.
 */
public abstract class ADmSpeechItem extends ASpeechItem {

	private final AudioPlaybackHandler mPlaybackHandler;
	private AudioPlaybackHandler.PcmPlayback mPlayback;

	ADmSpeechItem(AudioPlaybackHandler playbackHandler) {
		mPlaybackHandler = playbackHandler;
	}

	/**
	 * The stream DM speech plays on.
	 */
	public static int getStreamType() {
		return AudioManager.STREAM_MUSIC;
	}

	/**
	 * 16-bit mono PCM at the given sample rate.
	 */
	abstract byte[] synthesize(int sampleRate);

	@Override
	void play() {
		// Synthesis runs outside the lock, so a stop during it only sets mStopped, which is
		// checked just below.
		byte[] pcm = synthesize(mPlaybackHandler.getSampleRate());
		AudioPlaybackHandler.PcmPlayback playback;
		// play and stop share this monitor: either the stop comes first and nothing is queued, or
		// the playback is recorded first and stop cancels it.
		synchronized (this) {
			if (mStopped) {
				return;
			}
			playback = mPlaybackHandler.play(pcm);
			mPlayback = playback;
		}
		try {
			playback.await();
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the synth thread and cancels the queued sound so it
			// does not keep playing unheard-of.
			Thread.currentThread().interrupt();
			stop();
		}
	}

	@Override
	synchronized void stop() {
		mStopped = true;
		if (mPlayback != null) {
			mPlayback.cancel();
		}
	}
}

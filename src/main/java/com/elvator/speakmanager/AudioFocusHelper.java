/*
 * Wraps AudioManager focus calls for the speech stream and translates focus callbacks into
 * IMusicFocusable's two methods.
 */
package com.elvator.speakmanager;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks for transient audio focus on the speech stream (other audio may duck while speech plays)
 * and passes focus changes on to the IMusicFocusable.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

	private final AudioManager mAudioManager;
	private final IMusicFocusable mFocusable;

	public AudioFocusHelper(Context context, IMusicFocusable focusable) {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mFocusable = focusable;
	}

	public boolean requestFocus() {
		// Returns true only for GRANTED; any other result counts as not granted.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(this,
				ADmSpeechItem.getStreamType(), AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
	}

	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			mFocusable.onGainedAudioFocus();
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
		// Permanent and transient losses both tell the focusable it may not duck; only
		// LOSS_TRANSIENT_CAN_DUCK passes true.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			mFocusable.onLostAudioFocus(false);
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			mFocusable.onLostAudioFocus(true);
			// Other changes, such as the transient gain values, reach no callback.
			break;
		}
	}
}

/*
 * Keeps a single static VoiceManager that callers reach through the static methods. onCreate makes
 * it, or the first speak does if Config has been initialized. onDestroy takes it out under the
 * class lock and shuts it down. speak numbers each request and splits the text into sentences that
 * each carry the current voice marks, then queues them as one utterance. The two stop methods
 * forward to VoiceManager.stop with reason 2.
 */
package com.elvator;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.elvator.phoneapp.ISpeakCallback;
import com.elvator.speakmanager.ASpeechItem;
import com.elvator.speakmanager.DmTextSpeechItem;
import com.elvator.speakmanager.VoiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the DM speech engine: one VoiceManager that speaks the app's texts on its own thread.
 * The static calls work as soon as either the service has been created or Config has been
 * initialized, whichever comes first.
 */
public class SpeakServiceForApp extends Service {

	/** The app's own speech channel, the only one this service hosts. */
	private static final int CHANNEL_INDEPENDENT = 1;
	/** The finish reason of speech stopped by the app, as VoiceManager's own stop uses. */
	private static final int REASON_STOPPED = 2;
	/** What is spoken is logged under this tag. */
	public static final String TAG = "SpeakServiceForApp";

	private static VoiceManager sVoiceManager;
	/**
	 * Counter behind the utterance ids, guarded by the class lock; the first id is 1, so ids stay
	 * apart from the -1 failure value until the int wraps.
	 */
	private static int sLastUtteranceId = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		getVoiceManager(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		VoiceManager voiceManager;
		// Once the field is cleared under the lock, stop calls see null and do nothing, while a
		// later speak with Config initialized makes a fresh engine; the old engine is shut down
		// outside the lock.
		synchronized (SpeakServiceForApp.class) {
			voiceManager = sVoiceManager;
			sVoiceManager = null;
		}
		if (voiceManager != null) {
			voiceManager.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Queues the text, split into sentences, with the current SpeakMarkPrefix settings.
	 *
	 * @param channel CHANNEL_INDEPENDENT
	 * @param queueMode VoiceManager's queue mode: 0 drops all speech before, 1 queues behind it,
	 *                  2 and 3 drop speech of modes 1 and 2
	 * @return the utterance id the callback will be called with, or -1 when nothing was queued
	 */
	public static int speak(int channel, String text, int queueMode, ISpeakCallback callback) {
		if (channel != CHANNEL_INDEPENDENT) {
			return -1;
		}
		Config config = Config.getInstance();
		// If neither Config.initialize nor onCreate has run, there is no context, no engine, and
		// the call returns -1.
		VoiceManager voiceManager = getVoiceManager(config == null ? null : config.getContext());
		if (voiceManager == null) {
			return -1;
		}
		Log.i(TAG, text);
		int utteranceId;
		synchronized (SpeakServiceForApp.class) {
			utteranceId = ++sLastUtteranceId;
		}
		String prefix = SpeakMarkPrefix.getPrefix();
		List<ASpeechItem> items = new ArrayList<>();
		// The lookbehind splits after each sentence-ending mark and keeps the mark with its
		// sentence, so "你好。再见！" gives "你好。" and "再见！". A text without such a mark stays one piece,
		// and an empty text yields one item holding only the prefix.
		for (String sentence : text.split("(?<=[。！？；!?;\\n])")) {
			// The prefix is read once before the loop, so every piece of one request uses the same
			// voice settings even if they change meanwhile.
			items.add(new DmTextSpeechItem(voiceManager.getAudioPlaybackHandler(), prefix + sentence));
		}
		// The id was taken before this call, so a refused request still advances the counter.
		return voiceManager.speak(utteranceId, items, queueMode, callback) ? utteranceId : -1;
	}

	/**
	 * Drops the queued speech together with what is speaking now.
	 */
	public static void clearRemainSpeakItems() {
		// Passing null never creates the engine, so before anything has made one this does
		// nothing.
		VoiceManager voiceManager = getVoiceManager(null);
		if (voiceManager != null) {
			voiceManager.stop(2, REASON_STOPPED);
		}
	}

	/**
	 * Stops what is speaking now.
	 */
	public static void stopIndependentCurrent() {
		VoiceManager voiceManager = getVoiceManager(null);
		if (voiceManager != null) {
			voiceManager.stop(1, REASON_STOPPED);
		}
	}

	/**
	 * Makes the engine on first use when a context is given.
	 */
	private static synchronized VoiceManager getVoiceManager(Context context) {
		// The check and the creation both run under the class lock, so concurrent first calls make
		// only one VoiceManager.
		if (sVoiceManager == null && context != null) {
			sVoiceManager = new VoiceManager(context.getApplicationContext(), "SpeakServiceForApp");
		}
		return sVoiceManager;
	}
}

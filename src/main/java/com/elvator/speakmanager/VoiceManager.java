/*
 * Queues lists of speech items and plays them one entry at a time on a dedicated high-priority
 * handler thread, reporting each entry's end through its callback. speak first interrupts pending
 * and playing entries according to the queue mode, records the new entry in mPendingEntries, then
 * posts a runnable that plays it only if it is still pending. The runnable holds a partial wake
 * lock and audio focus while it plays items in order, sharing mCurrentEntry and mCurrentItem with
 * the stop paths so other threads can stop the playing item.
 */
package com.elvator.speakmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.elvator.Config;
import com.elvator.phoneapp.ISpeakCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VoiceManager implements IMusicFocusable {

	public enum AudioFocus {
		NoFocusNoDuck,    // we don't have audio focus, and can't duck
		NoFocusCanDuck,   // we don't have focus, but can play at a low volume ("ducking")
		Focused       // we have full audio focus
	}

	private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

	private static class VoiceEntry {
		public final int mUtteranceId;
		public final int mQueueType;
		public final List<ASpeechItem> mItems;
		public final ISpeakCallback mSpeakCallback;

		public VoiceEntry(int utteranceId, int queueType, List<ASpeechItem> items,
				ISpeakCallback speakCallback) {
			super();
			this.mUtteranceId = utteranceId;
			this.mQueueType = queueType;
			this.mItems = items;
			this.mSpeakCallback = speakCallback;
		}

		/**
		 * Consumes the list given to speak from the front; null means the entry is exhausted.
		 */
		public ASpeechItem dequeue() {
			if (mItems.isEmpty()) {
				return null;
			}

			return mItems.remove(0);
		}

		/**
		 * Callback exceptions are printed and swallowed, so a failing listener cannot break the
		 * synth thread or the cancel loops.
		 */
		public void onFinished(int reason) {
			if (this.mSpeakCallback != null) {
				try {
					this.mSpeakCallback.onFinished(this.mUtteranceId, reason);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private final PowerManager mPowerManager;
	private final PowerManager.WakeLock mWakeLock;
	private final AudioFocusHelper mAudioFocusHelper;
	/**
	 * Entries posted but not yet started, guarded by the VoiceManager monitor; an entry leaves
	 * when the synth thread claims it or an interrupt cancels it.
	 */
	private final List<VoiceEntry> mPendingEntries = new ArrayList<>();
	final SynthHandler mSynthHandler;

	final HandlerThread mSynthThread;

	private final AudioPlaybackHandler mAudioPlaybackHandler;

	private boolean isAudioFocusByConfig = false;
	@SuppressLint("InvalidWakeLockTag")
	public VoiceManager(Context context, String threadName) {
		mSynthThread = new HandlerThread(threadName);
		mSynthThread.setPriority(Thread.MAX_PRIORITY);
		mSynthThread.start();
		mSynthHandler = new SynthHandler(mSynthThread.getLooper());

		mAudioPlaybackHandler = new AudioPlaybackHandler(ADmSpeechItem.getStreamType(),
				16000, AudioFormat.ENCODING_PCM_16BIT, 1, 1, 0);
		mAudioPlaybackHandler.start();

		mAudioFocusHelper = new AudioFocusHelper(context, this);

		this.mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		this.mWakeLock = this.mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"VoiceManager");
	}

	@SuppressLint("InvalidWakeLockTag")
	protected VoiceManager(Context context, String threadName, int streamType) {
		mSynthThread = new HandlerThread(threadName);
		mSynthThread.setPriority(Thread.MAX_PRIORITY);
		mSynthThread.start();
		mSynthHandler = new SynthHandler(mSynthThread.getLooper());

		mAudioPlaybackHandler = new AudioPlaybackHandler(streamType,
				16000, AudioFormat.ENCODING_PCM_16BIT, 1, 1, 0);
		mAudioPlaybackHandler.start();

		mAudioFocusHelper = new AudioFocusHelper(context, this);

		this.mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		this.mWakeLock = this.mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"VoiceManager");
	}

	public void setAudioFocusByConfig(boolean isAudioFocusByConfig) {
		this.isAudioFocusByConfig = isAudioFocusByConfig;
	}

	public AudioPlaybackHandler getAudioPlaybackHandler() {
		return this.mAudioPlaybackHandler;
	}

	/**
	 * Reason 1 marks an interruption by a new request; the synth runnable reads it to keep audio
	 * focus.
	 */
	public void interruptCurrentSpeak(int interruptType)
	{
		removePendingEntriesByQueueType(interruptType, 1);
		mSynthHandler.removeCurrentEntryByQueueType(interruptType, 1);
	}

	public boolean speak(int utteranceId,
			List<ASpeechItem> items, int queueMode,
			ISpeakCallback speakCallback) {
		// Mode 0 clears everything queued or playing, modes 2 and 3 clear only type 1 and 2
		// entries, and any other mode lets existing entries play first.
		interruptCurrentSpeak(queueMode);
		VoiceEntry entry = new VoiceEntry(utteranceId, queueMode, items,
				speakCallback);
		synchronized (this) {
			mPendingEntries.add(entry);
		}

		// The result only says whether the message was posted, not whether the entry will play.
		return mSynthHandler.enqueue(entry);
	}

	/**
	 * 是否正在朗读
	 */
	public boolean isSpeaking() {
		return mSynthHandler.isSpeaking();
	}

	private final class SynthHandler extends Handler {
		private VoiceEntry mCurrentEntry = null;
		private ASpeechItem mCurrentItem;
		private int mStopReason;

		public SynthHandler(Looper looper) {
			super(looper);
		}

		/**
		 * 判断是否正在朗读
		 */
		public synchronized boolean isSpeaking() {
			return mCurrentEntry != null || !mPendingEntries.isEmpty();
		}

		@SuppressLint("Wakelock")
		public boolean enqueue(final VoiceEntry entry) {
			Message message = Message.obtain(this, new Runnable() {
				public void run() {
					// Null when an interrupt already removed the entry, so a cancelled entry plays
					// nothing and gets no second callback.
					ASpeechItem item = initCurrentEntry(entry);
					if (item != null) {
						mWakeLock.acquire();

						try {
							tryToGetAudioFocus();
							while (item != null) {
								item.play();

								// A stopped item ends the whole entry rather than moving to the
								// next item.
								if (item.mStopped) {
									break;
								}

								item = getCurrentItem();
							}
							// item is non-null only after a break on stop, so a full run reports 0
							// and a stopped run reports the stopper's reason, such as 1 from speak
							// or 2 from onDestroy.
							entry.onFinished(item != null ? mStopReason : 0);
							clearCurrentEntry();
							if (mStopReason != 1) {// 被新的朗读打断时保留音频焦点
								giveUpAudioFocus();
							}
						} finally {
							try {
								mWakeLock.release();
							} catch (Exception e) {
								/* do nothing */ }
						}
					}
				}
			});

			// The boxed queue type tags the message so removePendingEntriesByQueueType can drop
			// unstarted type 1 and 2 messages.
			message.obj = entry.mQueueType;

			return sendMessage(message);
		}

		private synchronized ASpeechItem initCurrentEntry(VoiceEntry entry) {
			// Holding the VoiceManager lock makes this check atomic with the cancel loops, which
			// remove entries under that lock.
			synchronized (VoiceManager.this) {
				if (mPendingEntries.remove(entry)) {
					mCurrentEntry = entry;
					this.mStopReason = 0;
					return getCurrentItem();
				}
			}
			return null;
		}

		private synchronized void clearCurrentEntry() {
			mCurrentItem = null;
			mCurrentEntry = null;
		}

		/**
		 * Mode 0 matches any type; modes 2 and 3 match types 1 and 2 only, so with a type 3 entry
		 * playing a mode 2 request leaves it running.
		 */
		private synchronized boolean removeCurrentEntryByQueueType(
				int queueMode, int reason) {
			if (mCurrentEntry == null) {
				return false;
			}
			int queueType = mCurrentEntry.mQueueType;

			boolean found = true;
			switch (queueMode) {
			case 2:
			case 3:
				if (queueType != 2 && queueType != 1) {
					found = false;
				}
				break;
			case 0:
				break;
			default:
				found = false;
			}
			if (found) {
				// With no item in hand nothing is stopped, false is returned and mStopReason is
				// left unchanged.
				if (mCurrentItem == null) {
					return false;
				}

				this.mStopReason = reason;
				try {
					mCurrentItem.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mCurrentItem = null;
			}
			return found;
		}

		private synchronized ASpeechItem getCurrentItem() {
			if (mCurrentEntry != null) {
				mCurrentItem = mCurrentEntry.dequeue();
			}
			else {
				mCurrentItem = null;
			}
			return mCurrentItem;
		}
	}

	public void onDestroy() {
		// Quitting first keeps the looper from starting further posted runnables before everything
		// is cancelled with reason 2.
		mSynthHandler.getLooper().quit();
		stop(2, 2);
	}

	/**
	 * Type 1 stops only the current entry; 2 also cancels pending ones; reason is passed on to the
	 * finish callbacks.
	 */
	public boolean stop(int stopType, int reason) {
		switch (stopType) {
		case 1: {
			return mSynthHandler.removeCurrentEntryByQueueType(0, reason);
		}
		case 2: {
			removePendingEntriesByQueueType(0, reason);
			return mSynthHandler.removeCurrentEntryByQueueType(0, reason);
		}
		}
		return false;
	}

	@Override
	public void onGainedAudioFocus() {
		this.mAudioFocus = AudioFocus.Focused;
	}

	@Override
	public void onLostAudioFocus(boolean canDuck) {
		this.mAudioFocus = (canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck);
	}

	void tryToGetAudioFocus()
	{
		// Focus is skipped only when config control is on and UseAudioFocus is false; the key
		// defaults to true.
		if (this.isAudioFocusByConfig
				&& Config.getInstance().getBoolean("UseAudioFocus", true) == false)
		{
			return;
		}

		// No request is made while focus is held, so an entry that follows an interrupt reuses the
		// kept focus.
		if (this.mAudioFocus != AudioFocus.Focused && this.mAudioFocusHelper != null
				&& this.mAudioFocusHelper.requestFocus()) {
			this.mAudioFocus = AudioFocus.Focused;
		}
	}

	/**
	 * Unlike giveUpAudioFocus, this abandons focus whatever mAudioFocus says.
	 */
	public void abandonAudioFocus()
	{
		if (mAudioFocusHelper != null && mAudioFocusHelper.abandonFocus())
		{
			this.mAudioFocus = AudioFocus.NoFocusNoDuck;
		}
	}

	void giveUpAudioFocus() {
		if (this.mAudioFocus == AudioFocus.Focused && this.mAudioFocusHelper != null
				&& this.mAudioFocusHelper.abandonFocus()) {
			this.mAudioFocus = AudioFocus.NoFocusNoDuck;
		}
	}


	//  移除正在等待播放的entry
	private synchronized void removePendingEntriesByQueueType(int queueMode, int reason) {
		switch (queueMode) {
		case 2:
		case 3: {
			// Removes queued messages whose tag is the boxed 1 or 2 set in enqueue.
			mSynthHandler.removeCallbacksAndMessages(1);
			mSynthHandler.removeCallbacksAndMessages(2);
			Iterator<VoiceEntry> it = this.mPendingEntries.iterator();
			while (it.hasNext())
			{
				VoiceEntry entry = it.next();
				if ((entry.mQueueType == 1) || (entry.mQueueType == 2)) {
					entry.onFinished(reason);
					it.remove();
				}
			}
			break;
		}
		case 0: {
			// A null token removes every queued runnable, so each pending callback is invoked here
			// instead of on the synth thread.
			mSynthHandler.removeCallbacksAndMessages(null);
			Iterator<VoiceEntry> it = this.mPendingEntries.iterator();
			while (it.hasNext())
			{
				VoiceEntry entry = it.next();
				entry.onFinished(reason);
			}
			this.mPendingEntries.clear();
			break;
		}
		}
	}
}

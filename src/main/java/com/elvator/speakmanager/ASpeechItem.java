/*
 * Base of all speech pieces, holding the stopped flag they share.
 */
package com.elvator.speakmanager;

/**
 * One playable piece of an utterance. play runs on VoiceManager's synth thread and returns when
 * the piece has been heard or was stopped; stop comes from another thread, sets mStopped and makes
 * play return.
 */
public abstract class ASpeechItem {

	/**
	 * Volatile, so a stop on another thread is seen by the synth thread without locking.
	 */
	volatile boolean mStopped = false;

	abstract void play();

	abstract void stop();
}

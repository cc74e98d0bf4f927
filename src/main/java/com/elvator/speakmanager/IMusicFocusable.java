/*
 * Receives AudioFocusHelper's focus callbacks; canDuck is true only for a duckable transient loss.
 */
package com.elvator.speakmanager;

/**
 * Told when the speech stream gains or loses audio focus.
 */
public interface IMusicFocusable {

	void onGainedAudioFocus();

	void onLostAudioFocus(boolean canDuck);
}

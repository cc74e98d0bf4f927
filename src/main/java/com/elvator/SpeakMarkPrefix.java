/*
 * Keeps four process-wide voice settings, starting at role 3, volume 9, speed 5 and pitch 6, and
 * renders them as the mark prefix. All access is synchronized on the class, so a prefix never
 * mixes one caller's old and new values.
 */
package com.elvator;

/**
 * The voice settings every text is spoken with, written as marks in front of the text:
 * [m role][v volume][s speed][t pitch], e.g. "[m3][v9][s5][t6]". The marks in force when a text
 * is queued are the ones it is spoken with.
 */
public class SpeakMarkPrefix {

	private static int sVoiceRole = 3;
	private static int sVoiceVolume = 9;
	private static int sVoiceSpeed = 5;
	private static int sVoicePitch = 6;

	/**
	 * Values are stored as given, with no range check.
	 */
	public static synchronized void setVoiceRole(int roleVar) {
		sVoiceRole = roleVar;
	}

	public static synchronized void setVoiceVolume(int volume) {
		sVoiceVolume = volume;
	}

	public static synchronized void setVoiceSpeed(int speed) {
		sVoiceSpeed = speed;
	}

	public static synchronized void setVoicePitch(int pitch) {
		sVoicePitch = pitch;
	}

	public static synchronized String getPrefix() {
		return "[m" + sVoiceRole + "][v" + sVoiceVolume + "][s" + sVoiceSpeed + "][t" + sVoicePitch + "]";
	}
}

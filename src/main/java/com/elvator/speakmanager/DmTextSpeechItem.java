/*
 * A speech item that passes its marked text, prefix included, and the requested sample rate to
 * DmSynthesizer.render.
 */
package com.elvator.speakmanager;

/**
 * A piece of text, led by its SpeakMarkPrefix marks, spoken by the DM engine.
 */
public class DmTextSpeechItem extends ADmSpeechItem {

	private final String mMarkedText;

	public DmTextSpeechItem(AudioPlaybackHandler playbackHandler, String markedText) {
		super(playbackHandler);
		mMarkedText = markedText;
	}

	@Override
	byte[] synthesize(int sampleRate) {
		return DmSynthesizer.render(mMarkedText, sampleRate);
	}
}

/*
 * Turns text into silent-word PCM timed like speech. Marks are read only while they lead the
 * string, and an absent mark keeps role 3, volume 10, speed 5 and pitch 5. At 16000 Hz and speed
 * 5, each letter takes 3200 samples, 2400 of them tone.
 */
package com.elvator.speakmanager;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain stand-in for the DM engine's synthesiser (a renderer): no words are voiced. It reads the
 * SpeakMarkPrefix marks in front of the text and renders the text as quiet tone syllables, one per
 * letter or digit, a pause for punctuation, so the sound lasts about as long as saying the text
 * would at the set speed. Volume sets the loudness, pitch and voice role the tone's height.
 */
final class DmSynthesizer {

	private static final Pattern MARK = Pattern.compile("\\[([mvst])(\\d+)\\]");

	/** Length of one syllable at speed 5. */
	private static final int UNIT_MILLIS = 200;
	/** Silence before and after the text. */
	private static final int EDGE_MILLIS = 100;
	/** Fade in and out of each syllable, so the tone does not click. */
	private static final int FADE_MILLIS = 10;
	/** Loudness at volume 10, as a share of full scale. */
	private static final double MAX_AMPLITUDE = 0.1;

	private DmSynthesizer() {
	}

	/**
	 * @return 16-bit mono little-endian PCM
	 */
	static byte[] render(String markedText, int sampleRate) {
		int role = 3;
		int volume = 10;
		int speed = 5;
		int pitch = 5;
		Matcher matcher = MARK.matcher(markedText);
		int textStart = 0;
		while (matcher.region(textStart, markedText.length()).lookingAt()) {
			int value = Integer.parseInt(matcher.group(2));
			switch (matcher.group(1).charAt(0)) {
			case 'm':
				role = value;
				break;
			case 'v':
				volume = value;
				break;
			case 's':
				speed = value;
				break;
			case 't':
				pitch = value;
				break;
			}
			textStart = matcher.end();
		}
		String text = markedText.substring(textStart);

		// speed 0..25 makes syllables 2 times longer to 3 times shorter than at 5
		int unitSamples = (int) (sampleRate * UNIT_MILLIS / 1000 / ((speed + 5) / 10.0));
		double frequency = getBaseFrequency(role) * (pitch + 15) / 20.0;
		double amplitude = Short.MAX_VALUE * MAX_AMPLITUDE * volume / 10.0;

		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		writeSilence(pcm, sampleRate * EDGE_MILLIS / 1000);
		for (int i = 0; i < text.length(); ) {
			int c = text.codePointAt(i);
			i += Character.charCount(c);
			if (Character.isLetterOrDigit(c)) {
				int toneSamples = unitSamples * 3 / 4;
				writeTone(pcm, toneSamples, frequency, amplitude, sampleRate);
				writeSilence(pcm, unitSamples - toneSamples);
			} else if (Character.isWhitespace(c)) {
				writeSilence(pcm, unitSamples / 2);
			} else {
				writeSilence(pcm, unitSamples);
			}
		}
		writeSilence(pcm, sampleRate * EDGE_MILLIS / 1000);
		return pcm.toByteArray();
	}

	/**
	 * Roles are the engine's speaker numbers; an HD voice is its speaker's number + 128.
	 */
	private static double getBaseFrequency(int role) {
		switch (role & 0x7F) {
		case 4:
		case 51:
		case 52:
		case 56:
			// male speakers
			return 120;
		default:
			return 220;
		}
	}

	private static void writeTone(ByteArrayOutputStream pcm, int samples, double frequency,
			double amplitude, int sampleRate) {
		int fadeSamples = Math.min(sampleRate * FADE_MILLIS / 1000, samples / 2);
		for (int n = 0; n < samples; n++) {
			double gain = 1;
			if (n < fadeSamples) {
				gain = (double) n / fadeSamples;
			} else if (n >= samples - fadeSamples) {
				gain = (double) (samples - 1 - n) / fadeSamples;
			}
			writeSample(pcm, (int) (amplitude * gain * Math.sin(2 * Math.PI * frequency * n / sampleRate)));
		}
	}

	private static void writeSilence(ByteArrayOutputStream pcm, int samples) {
		for (int n = 0; n < samples; n++) {
			writeSample(pcm, 0);
		}
	}

	private static void writeSample(ByteArrayOutputStream pcm, int sample) {
		pcm.write(sample & 0xFF);
		pcm.write((sample >> 8) & 0xFF);
	}
}

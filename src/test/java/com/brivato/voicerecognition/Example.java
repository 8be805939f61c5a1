/*
 * Runs recognition once by hand: it starts VoiceDetect for "Wand", plays the file named by the wav
 * system property once init is reported, then prints every message the game received and the last
 * toast before stopping.
 */
package com.brivato.voicerecognition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: plays the game's part with the sound file -Dwav spoken into the microphone. */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void play() throws Exception
	{
		Microphone microphone = new Microphone();
		VoiceDetect detect = new VoiceDetect();
		detect.CaptureInitAndStart(RuntimeEnvironment.getApplication(), "Wand");
		boolean started = Microphone.received("VoiceDetectInitCallback true", 20000);
		if (started) {
			microphone.play(System.getProperty("wav"));
			// More than one message means that a result followed the init callback.
			Microphone.await(() -> Microphone.messages().size() > 1, 20000);
		}
		Microphone.messages().forEach(message -> System.out.println("The game received: " + message));
		System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
		if (started) {
			detect.CaptureStop();
			detect.CaptureClear();
		}
	}
}

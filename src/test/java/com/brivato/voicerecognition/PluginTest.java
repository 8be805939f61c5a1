/*
 * Runs VoiceDetect for the game object "Wand" under Robolectric, with Microphone feeding it
 * synthesized speech, and checks the messages it logs to the game and the toasts it shows. Other
 * tests check the order of the Spell table and the Utils toast and vibration helpers. start()
 * records success in started, so that clear() releases the recognizer after the test.
 */
package com.brivato.voicerecognition;

import static com.brivato.voicerecognition.Microphone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Vibrator;
import android.widget.Toast;

import edu.cmu.pocketsphinx.Hypothesis;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowVibrator vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
	private final Microphone microphone = new Microphone();
	private final VoiceDetect detect = new VoiceDetect();
	private boolean started;

	public PluginTest()
	{
		// Utils.vibrate is static, so it is reset for each test, and
		// cancelBeforeVibrateDoesNothing relies on it being null.
		Utils.vibrate = null;
	}

	private void start() throws Exception
	{
		detect.CaptureInitAndStart(context, "Wand");
		// The assignment inside the assertion marks the recognizer as started only when init
		// succeeded, so clear() skips it otherwise.
		assertTrue(started = received("VoiceDetectInitCallback true", 20000));
		assertEquals("start listen...", getTextOfLatestToast());
	}

	private void assertHeard(String spell) throws Exception
	{
		assertTrue(received("VoiceDetectCallback " + spell, 15000));
		assertEquals(spell + " !!", getTextOfLatestToast());
	}

	@After
	public void clear()
	{
		if (started)
			detect.CaptureClear();
	}

	@Test
	public void startListensAndTellsTheGame() throws Exception
	{
		start();
	}

	@Test
	public void startWithoutAssetsTellsTheGameFalse() throws Exception
	{
		// System resources hold none of the app's assets, so reading sync/assets.lst fails and
		// init reports false, with the exception as the toast.
		detect.CaptureInitAndStart(new ContextWrapper(context) {
			@Override
			public AssetManager getAssets()
			{
				return Resources.getSystem().getAssets();
			}
		}, "Wand");
		assertTrue(received("VoiceDetectInitCallback false", 20000));
		assertEquals("java.io.FileNotFoundException: sync/assets.lst", getTextOfLatestToast());
	}

	@Test
	public void spokenSpellsAreSentOneAfterAnother() throws Exception
	{
		start();
		microphone.say("nox");
		assertHeard("NOX");
		microphone.say("stupefy");
		assertHeard("STUPEFY");
	}

	@Test
	public void resultSendsTheEarliestSpellAndTheLongerOneOnTheSameStart() throws Exception
	{
		start();
		// Text with no spell is only toasted, and the list below shows that nothing was sent for
		// it.
		detect.onResult(new Hypothesis("HELLO THERE", 0, 0));
		assertEquals("HELLO THERE", getTextOfLatestToast());
		// From LUMOS NOX only the earliest spell, LUMOS, is sent. LUMOS MAXIMA begins at the same
		// word but is longer, so it is sent as well.
		detect.onResult(new Hypothesis("LUMOS NOX", 0, 0));
		detect.onResult(new Hypothesis("LUMOS MAXIMA", 0, 0));
		assertEquals(List.of("Wand VoiceDetectInitCallback true", "Wand VoiceDetectCallback LUMOS",
				"Wand VoiceDetectCallback LUMOS MAXIMA"), messages());
	}

	@Test
	public void stopThenStartListensAgain() throws Exception
	{
		start();
		detect.CaptureStop();
		assertEquals("stop listen...", getTextOfLatestToast());
		detect.CaptureStart();
		microphone.say("lumos");
		assertHeard("LUMOS");
	}

	@Test
	public void clearedRecognizerHearsNothing() throws Exception
	{
		start();
		// The recognizer is cleared here, so started is reset to keep clear() from clearing it
		// again.
		started = false;
		detect.CaptureClear();
		microphone.say("nox");
		assertFalse(await(() -> messages().size() > 1, 5000));
	}

	@Test
	public void spellTableHoldsEverySpellInOrderWithPrefixesFirst()
	{
		List<String> spells = List.copyOf(Spell.Get().keySet());
		assertEquals(List.of(Spell._Sp), spells);
		// A spell that prefixes another must come first: with LUMOS MAXIMA at i and LUMOS at j >
		// i, "LUMOS MAXIMA".startsWith("LUMOS") holds and the test fails.
		for (int i = 0; i < spells.size(); ++i)
			for (int j = i + 1; j < spells.size(); ++j)
				assertFalse(spells.get(j) + " after " + spells.get(i), spells.get(i).startsWith(spells.get(j)));
	}

	@Test
	public void toastShowsTextShortly()
	{
		Utils.Toast(context, "Spell book");
		assertEquals("Spell book", getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, getLatestToast().getDuration());
	}

	@Test
	public void vibrateUsesPatternAndRepeatUntilCancelled()
	{
		// Android reads this as wait 0, vibrate 100, pause 50, vibrate 200 ms, and repeat 1 loops
		// from index 1.
		long[] pattern = {0, 100, 50, 200};
		Utils.Vibrate(context, pattern, 1);
		assertTrue(vibrator.isVibrating());
		assertArrayEquals(pattern, vibrator.getPattern());
		assertEquals(1, vibrator.getRepeat());
		Utils.VibrateCancel();
		assertTrue(vibrator.isCancelled());
	}

	@Test
	public void cancelBeforeVibrateDoesNothing()
	{
		Utils.VibrateCancel();
		assertFalse(vibrator.isCancelled());
	}
}

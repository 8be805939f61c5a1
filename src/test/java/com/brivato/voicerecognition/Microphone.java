package com.brivato.voicerecognition;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

/**
 * The recognizer's microphone under Robolectric: plays 16 kHz PCM, then silence, paced as a real
 * one and over its faint noise, and waits for the game's messages while idling the main looper.
 */
public class Microphone implements ShadowAudioRecord.AudioRecordSource {
	private final Random noise = new Random();
	private volatile ShortBuffer sound = ShortBuffer.allocate(0);

	public Microphone()
	{
		ShadowAudioRecord.setSource(this);
	}

	/** Plays a sound file, or what the command after "|" writes, after half a second of silence. */
	public void play(String file) throws IOException
	{
		// Big-endian output (-B) matches ByteBuffer's default order, which asShortBuffer reads;
		// pad adds 0.5 s of silence before the sound and 1.5 s after it.
		sound = ByteBuffer.wrap(new ProcessBuilder("sox", file, "-t", "raw", "-r", "16000", "-c", "1", "-b", "16",
				"-e", "signed", "-B", "-", "pad", "0.5", "1.5").start().getInputStream().readAllBytes())
				.asShortBuffer();
	}

	public void say(String words) throws IOException
	{
		play("|espeak-ng -v en-us --stdout '" + words + "'");
	}

	@Override
	public int readInShortArray(short[] data, int offset, int size, boolean isBlocking)
	{
		try {
			// At 16 kHz, 16 samples take one millisecond, so 1024 samples sleep 64 ms.
			Thread.sleep(size / 16);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return 0;
		}
		// Read the volatile field once so that a play() during this read cannot mix two sounds in
		// one buffer.
		ShortBuffer playing = sound;
		for (int i = offset; i < offset + size; ++i)
			data[i] = (short) ((playing.hasRemaining() ? playing.get() : 0) + noise.nextInt(17) - 8);
		return size;
	}

	/** Idles the main looper until the condition holds or the time is up. */
	public static boolean await(BooleanSupplier condition, long millis) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
			// Runs the callbacks posted to the main thread, such as toasts and logged messages.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
		}
		return false;
	}

	public static boolean received(String message, long millis) throws InterruptedException
	{
		// The UnityPlayer stub logs the object name first, hence "Wand ".
		return await(() -> messages().contains("Wand " + message), millis);
	}

	public static List<String> messages()
	{
		return ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg).collect(Collectors.toList());
	}
}

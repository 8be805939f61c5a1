// Stand-in for the microphone that jali's SpeechRecognizer records from: a plain AudioRecord.
package sim.android.media;

public class AudioRecord extends android.media.AudioRecord {
	public AudioRecord(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes)
	{
		super(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
	}
}

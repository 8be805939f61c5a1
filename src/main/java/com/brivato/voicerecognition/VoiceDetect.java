/*
 * Runs continuous PocketSphinx keyword spotting and forwards hits to a Unity object.
 * CaptureInitAndStart syncs model assets and builds the recognizer on a background task, then
 * starts listening and sends "true" or "false" to VoiceDetectInitCallback. Final hypotheses are
 * scanned for spell keys, and the earliest match goes to VoiceDetectCallback. End of speech or a
 * keyword in a partial result restarts the search, so listening keeps cycling. The other Capture
 * methods assume the recognizer was built.
 */
package com.brivato.voicerecognition;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import edu.cmu.pocketsphinx.Assets;
import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

public class VoiceDetect implements RecognitionListener{
	private Context context;
	private String unity_object_name = "";
	/**
	 * When true, Unity messages are skipped and only toasts report results.
	 */
	private boolean _Test = false;
	private SpeechRecognizer recognizer;
	private LinkedHashMap<String, Boolean> spells;
	
	private Context getApplicationContext()
	{
		return context;
	}
	
	public void CaptureInitAndStart(Context context, String objectname)
	{
		this.context = context;	
		unity_object_name = objectname;
		// Keys are loaded before the background setup, so Match has them when results arrive.
		spells = Spell.Get();
		
		// Recognizer initialization is a time-consuming and it involves IO,
        // so we execute it in async task
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... params) {
            	Exception e = null;
                try {
                    Assets assets = new Assets(getApplicationContext());
                    File assetDir = assets.syncAssets();
                    setupRecognizer(assetDir);
                } catch (IOException ioe) {
                    // The IO failure is returned rather than thrown, so onPostExecute on the main
                    // thread can toast it and report false.
                    e = ioe;
                }
                return e;
            }
            @Override
            protected void onPostExecute(Exception result) {
                if (result != null) {                	
                	Toast.makeText(getApplicationContext(), result.toString(), Toast.LENGTH_SHORT).show();
                	if(!_Test)
                	{
                		UnityPlayer.UnitySendMessage(unity_object_name, "VoiceDetectInitCallback", "false");
                	}
                } else {
                	CaptureStart();
                	if(!_Test)
                	{
	                	UnityPlayer.UnitySendMessage(unity_object_name, "VoiceDetectInitCallback", "true");
                	}
                }
            }
         }.execute();
	}
	
	private void setupRecognizer(File assetsDir) throws IOException
	{
		// The recognizer can be configured to perform multiple searches
        // of different kind and switch between them

        recognizer = SpeechRecognizerSetup.defaultSetup()
        		.setAcousticModel(new File(assetsDir, "en-us-ptm"))
                .setDictionary(new File(assetsDir, "spell2.dict"))
                .getRecognizer();
        recognizer.addListener(this);
        
       File languageModel = new File(assetsDir, "spell2.lm");
       // The search name "spell" must match the one passed to startListening.
       recognizer.addNgramSearch("spell", languageModel);           
	}
	
	public void CaptureStart()
	{
		Toast.makeText(getApplicationContext(), "start listen...", Toast.LENGTH_SHORT).show();
		
		recognizer.startListening("spell");		
	}
	
	public void CaptureStop()
	{
		Toast.makeText(getApplicationContext(), "stop listen...", Toast.LENGTH_SHORT).show();
		
		recognizer.stop();		
	}
	
	public void CaptureClear()
	{
		recognizer.cancel();
        recognizer.shutdown();
	}
	
	private void CaptureVoice()
	{
		recognizer.stop();			
		recognizer.startListening("spell");		
	}
	
	private String Match(String text){
		// Returns the key found earliest in text, or null. For keys ice then fire and text "fire
		// ice", ice sets idx to 5, then fire at 0 wins. Ties go to the later key because of <=,
		// and matches past index 9999 are ignored.
		int idx = 9999;
		String mark = null;
		for (String k : spells.keySet()){
			int r = text.indexOf(k);
			if(r!=-1 && r<=idx){
				idx = r;
				mark = k;
			}
		}
		return mark;
	}
	
	@Override
	public void onBeginningOfSpeech() {
	}
	@Override
	public void onEndOfSpeech() {		
		CaptureVoice(); 
	}
	
    @Override
    public void onPartialResult(Hypothesis hypothesis) {   
        if (hypothesis == null)
            return;

        String text = hypothesis.getHypstr();
        String r = Match(text);
        if(r != null){        	
        	// A keyword in a partial hypothesis restarts the search at once rather than waiting
        	// for end of speech.
        	CaptureVoice();        			
        }     
    }

    @Override
    public void onResult(Hypothesis hypothesis) {           
        if (hypothesis != null) {
            String text = hypothesis.getHypstr();
            String r = Match(text);
            if(r != null){
            	// The toast shows e.g. "fire !!" while Unity receives just the key.
            	text = r + " !!";
            	if(!_Test)
            	{
            		UnityPlayer.UnitySendMessage(unity_object_name, "VoiceDetectCallback", r);
            	}
			}            
            // Empty hypotheses produce no toast.
            if(!text.equals(""))
            	Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();            	
        }        
    }

    @Override
    public void onError(Exception error) { 
    	
    }

    @Override
    public void onTimeout() {
    	
    }
}

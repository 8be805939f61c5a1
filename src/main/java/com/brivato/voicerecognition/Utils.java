/*
 * Static helpers for short toasts and vibration, sharing one cached vibrator service.
 */
package com.brivato.voicerecognition;

import android.content.Context;
import android.os.Vibrator;
import android.widget.Toast;

public class Utils {

	public static void Toast(Context context, String str)
	{
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
	
	public static Vibrator vibrate = null;
	
	public static void Vibrate(Context context, long[] pattern, int repeat)
	{
		// The service is fetched once from the first caller's context; VibrateCancel does nothing
		// until this field is set.
		if (vibrate == null) {
			vibrate = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	    }
        
        vibrate.vibrate(pattern, repeat);
	}
	
	public static void VibrateCancel()
	{
		if (vibrate != null) {
			vibrate.cancel();
	    }
	}
}

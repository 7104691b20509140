/*
 * Static helpers that store and read strings in the app's private shared preferences file named
 * "config". loadData returns an empty string for a key never saved.
 */
package dto;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ShareData extends Activity {
	public static void saveData(Context context, String strName, String strVal) {

		SharedPreferences preferences = context.getSharedPreferences("config",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit(); 
		editor.putString(strName, strVal);
		// commit writes synchronously, so a later loadData call sees the new value.
		editor.commit();
	}

	public static String loadData(Context context, String strName) {
		SharedPreferences preferences = context.getSharedPreferences("config",
				context.MODE_PRIVATE);
		
		return preferences.getString(strName, "").toString();
	}
}

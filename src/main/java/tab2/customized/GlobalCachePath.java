/*
 * Builds, once at class load, a path under external storage that ends in "/SyncImage/".
 */
package tab2.customized;

import android.os.Environment;

public class GlobalCachePath 
{
	public static final String mLocalSavePath = Environment.getExternalStorageDirectory() + "/SyncImage/"; 
}

/*
 * Callback contract for handing a cropped Bitmap back to the caller.
 */
package dto;

import android.graphics.Bitmap;

public interface CutListener {
	//图像剪切完成后，将剪切后的图片传回来
    public void cutResultWithBitmap(Bitmap bitmap);    
}

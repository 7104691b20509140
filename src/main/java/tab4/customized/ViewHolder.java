/*
 * Caches a patient-file grid cell's date text and thumbnail views.
 */
package tab4.customized;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * PatientFileAdapter GridView的小的item的View
 * 
 *
 */
class ViewHolder {
	public TextView title;
	public ImageView image;
}

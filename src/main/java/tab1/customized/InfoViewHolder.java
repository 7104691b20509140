package tab1.customized;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one info row's picture, video mark, title, visit and like views so a recycled row skips
 * findViewById.
 */
final class InfoViewHolder{
	public ImageView imgInfo;
	public TextView tvMarkVideo;
	public TextView tvInfoTitle;
	public TextView tvInfoVisit;
	public TextView tvInfoLike;
}

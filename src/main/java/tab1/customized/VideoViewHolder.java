/*
 * Holds one video row's views, cached as the row tag so recycled rows skip lookups.
 */
package tab1.customized;

import android.widget.ImageView;
import android.widget.TextView;

//对应item，视频新闻Layout的控件（带水印）
final class VideoViewHolder {
	public ImageView imgInfo;		//图片
	public TextView tvMarkVideo;	//视频图标
	public TextView tvInfoTitle;	//标题（视频名称）
	public TextView tvInfoVisit;	//阅读数
	public TextView tvInfoLike;		//点赞数
}

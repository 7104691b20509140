/*
 * Feeds a ListView with rows built from a VideoList, each showing a title, read and like counts, a
 * video mark and a loaded picture. getView recycles row views through a VideoViewHolder kept as
 * the row tag, tags the picture view with its position, and asks SyncImageLoader to fetch the
 * picture through a fresh InfoImageLoadListener. When the image arrives, the listener finds the
 * picture view by that position tag, scales the image to the view and stamps a video watermark at
 * its lower left. For rows flagged new it adds a second, shared watermark before showing the
 * result.
 */
package tab1.customized;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import tab2.customized.StringTools;
import tab2.customized.SyncImageLoader;

import lorrafen.com.fuwai.android.bean.VideoList;
import lorrafen.com.fuwai.android.bean.VideoList.VideoListL1;

public class PushVideoListviewAdapter extends BaseAdapter {
	private SyncImageLoader syncImageLoader = null;
	private ListView mListView = null;
	private VideoList mList = null;
	private LayoutInflater mInflater = null;
	
	/**
	 * Second watermark, used for new rows. It may be passed in as null; it is then built on the
	 * first new row and kept for all later rows.
	 */
	private Bitmap bmWaterMark = null;
	private Context mContext = null;
	
	public PushVideoListviewAdapter(Context context,ListView listView,Bitmap bmWaterMark) {
		mList = null;
		mListView = listView;
		syncImageLoader = new SyncImageLoader();
		mInflater = LayoutInflater.from(context);
		
		this.bmWaterMark = bmWaterMark;
		
		mContext = context;
	}
	
	/**
	 * Only swaps the reference; the ListView shows the new rows after notifyDataSetChanged is
	 * called.
	 */
	public void setList(VideoList list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the ListView asks getView for no rows before setList.
		return mList == null ? 0 : mList.getArray().size();
	}

	@Override
	public VideoListL1 getItem(int position) {
		return mList == null ? null : (VideoListL1) mList.getArray().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoViewHolder holder = null;
		
		if (convertView == null) {
			holder = new VideoViewHolder();
			convertView = mInflater.inflate(R.layout.tab1_info_list_item, null);
			holder.imgInfo = (ImageView) convertView.findViewById(R.id.imgInfo);
			holder.tvMarkVideo = (TextView) convertView.findViewById(R.id.tvMarkVideo);
			holder.tvInfoTitle = (TextView) convertView.findViewById(R.id.tvInfoTitle);
			holder.tvInfoVisit = (TextView) convertView.findViewById(R.id.tvInfoVisit);
			holder.tvInfoLike = (TextView) convertView.findViewById(R.id.tvInfoLike);
			convertView.setTag(holder);			
		} else {
			holder = (VideoViewHolder) convertView.getTag();
		}
		
		// The position tag lets the load callback find this row. Once a recycled row is re-tagged,
		// a late callback for its old position finds nothing and paints nothing.
		holder.imgInfo.setTag(position);
		VideoListL1 node = (VideoListL1) mList.getArray().get(position);
		
		// The placeholder goes in first so a recycled row does not keep showing the previous row's
		// picture while loading.
		holder.imgInfo.setImageResource(R.drawable.img_temp_picture);
		// A video flag of exactly "0" hides the video mark; any other value shows it.
		if (node.getVideo().equals("0"))
			holder.tvMarkVideo.setVisibility(View.GONE);
		else
			holder.tvMarkVideo.setVisibility(View.VISIBLE);
		
		Log.e("PushContentVideoAdapter","video name:"+node.getName()+"Tail");
		Log.e("PushContentVideoAdapter","video name size:"+node.getName().length());
		holder.tvInfoTitle.setText(TextUtilTools.ToDBC(node.getName().trim()));
		holder.tvInfoVisit.setText("阅读  " + node.getVisit());
		holder.tvInfoLike.setText("赞  " + node.getLikeNum());
		
		String url = node.getPicture();
		// The picture field holds a path that is appended to the server address; the file name cut
		// from the full URL is passed to the loader with it.
		url = SoldeNiaApp.getServer() + url;
		
		String name = StringTools.getFileNameFromUrl(url);
		Log.e("PushContentVideoAdapter","URL:"+url+"-------name:"+name);
		// Each row gets a listener of its own; setNew ignores null, so a node without a tag reads
		// as not new.
		InfoImageLoadListener loadListener = new InfoImageLoadListener("0");
		loadListener.setNew(node.getNewTag());
		syncImageLoader.loadImage(position, url, loadListener, name);
		
		return convertView;
	}
	
	//A listener to deal image load finished
	public class InfoImageLoadListener implements SyncImageLoader.OnImageLoadListener {
		/**
		 * Starts as "0"; only "1" triggers the extra watermark.
		 */
		private String isNew = "0";
		
		public InfoImageLoadListener(String isnew) {
			this.isNew = isnew;
		}
		
		public void setNew(String isnew) {
			if(isnew != null)
				this.isNew = isnew;
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onImageLoad(Integer t, Drawable drawable) {
			View view = null;
			
			try {
				// Matches on the position tag set in getView; null means the row scrolled away or
				// was reused.
				view = mListView.findViewWithTag(t);
				if (view != null) {
					ImageView iv = (ImageView) view.findViewById(R.id.imgInfo);
					Bitmap tmpVideoWM = ImageTool.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.img_watermark_video));
					Bitmap bmVideoWM = ImageTool.DrawBitmapPostScale(tmpVideoWM, ImageTool.dip2px(mContext,20), ImageTool.dip2px(mContext,20));
					
					Bitmap oriBM,middleBM,finalBM;
					// A failed or empty load falls back to the placeholder so the watermarks still
					// have a base image.
					if(drawable == null) {
						oriBM = ImageTool.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.img_temp_picture));
					} else
						oriBM = ImageTool.drawableToBitmap(drawable);
					
					middleBM = ImageTool.DrawBitmapPostScale(oriBM, iv.getWidth(), iv.getHeight());
					finalBM = ImageTool.WatermarkLeftBottom(middleBM, bmVideoWM, 255);
					
					// New rows always get the composed image, even over the placeholder. Other
					// rows keep getView's placeholder when no image loaded.
					if(isNew.equals("1")) {
						if(bmWaterMark == null) {
							Bitmap tmpBM = ImageTool.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.img_watermark_video));
							bmWaterMark = ImageTool.DrawBitmapPostScale(tmpBM, ImageTool.dip2px(mContext, 21), ImageTool.dip2px(mContext, 21));
						}
						finalBM = ImageTool.Watermark(finalBM, bmWaterMark, 255);
						
						ImageView imageView = (ImageView) view;
						imageView.setImageBitmap(finalBM);
					} else {
						if(drawable != null) {
							ImageView imageView = (ImageView) view;
							imageView.setImageBitmap(finalBM);
						}
					}
				}
			} catch (Exception e) {
				// Any failure while composing leaves the row with its placeholder.
				e.printStackTrace();
				Log.e("PushContentAdapter", e.toString());
			}
		}
		
		@Override
		public void onError(Integer t) {
		}		
	}
}

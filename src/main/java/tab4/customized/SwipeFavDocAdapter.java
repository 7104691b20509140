/*
 * Feeds a SwipeListView of favorite articles, one row per CollectionArticle, each showing its
 * title, summary and picture. A row has a full-width left part and a right delete area of
 * mRightWidth pixels, and both widths are reset on every bind. getView tags the ImageView with its
 * position and asks SyncImageLoader for the picture under that position. imageLoadListener then
 * finds the row by tag and sets the drawable. A tap on the right area reports the row's position
 * to the onRightItemClickListener.
 */
package tab4.customized;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import java.util.ArrayList;

import tab2.customized.StringTools;
import tab2.customized.SyncImageLoader;

import lorrafen.com.fuwai.android.bean.CollectionArticle;

/**
 * 收藏的文章的Adapter
 */
public class SwipeFavDocAdapter extends BaseAdapter {

	private Context mContext = null;

	/**
	 * A null list makes getCount return 0 and getItem return null.
	 */
	private ArrayList<CollectionArticle> mList = null;
	/**
	 * 异步加载图片
	 */
	private SyncImageLoader syncImageLoader = null;

	private SwipeListView mListView = null;

	/**
	 * Pixel width applied to the right-hand delete area of every row.
	 */
	private int mRightWidth = 0;

	public SwipeFavDocAdapter(Context ctx, ArrayList<CollectionArticle> list,
			int rightWidth, SwipeListView listview) {
		mContext = ctx;
		mList = list;
		mListView = listview;
		mRightWidth = rightWidth;
		syncImageLoader = new SyncImageLoader();
	}

	/**
	 * Replaces the data without refreshing; the caller must follow up with notifyDataSetChanged.
	 */
	public void setList(ArrayList<CollectionArticle> list) {
		mList = list;
	}

	public ArrayList<CollectionArticle> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public CollectionArticle getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// Inflating with parent and false applies the layout's root parameters without
			// attaching the row yet.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.swipe_fav_doc_list_item, parent, false);
			holder = new ViewHolder();

			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);

			holder.mivDoc = (ImageView) convertView.findViewById(R.id.ivDoc);
			holder.mtvTitle = (TextView) convertView
					.findViewById(R.id.tvDocTitle);
			holder.mtvSummary = (TextView) convertView
					.findViewById(R.id.tvDocSummary);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position tag is what imageLoadListener searches for when the picture arrives.
		holder.mivDoc.setTag(position);
		holder.mivDoc.setImageResource(R.drawable.img_temp_picture);

		// 重置item_left、item_right的宽度
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Setting both widths on every bind gives each row, recycled or new, a full-width left
		// part and a right part exactly mRightWidth wide.
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);

		CollectionArticle node = mList.get(position);
		holder.mtvTitle.setText(node.getName());
		holder.mtvSummary.setText(node.getSummary());

		String filePath = node.getPicture();
		// The stored picture path is relative and gets the server base prepended, for example base
		// plus a path like "a/b.jpg".
		filePath = SoldeNiaApp.getServer() + filePath;
		String name = StringTools.getFileNameFromUrl(filePath);
		// The position is the load key, and it comes back as t in onImageLoad.
		syncImageLoader.loadImage(position, filePath, imageLoadListener, name);

		// A fresh listener is set on every bind so it captures this bind's final position rather
		// than that of a recycled row.
		holder.item_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});

		return convertView;
	}

	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@SuppressLint("NewApi")
		public void onImageLoad(Integer t, Drawable drawable) {
			try {
				// 查看所有加载图片的ImageView中是否有tag与下载完的图片tag一致的,如果一致,显示出来,如果不一致说明没找到
				View view = mListView.findViewWithTag(t);
				if (view != null) {
					ImageView iv = (ImageView) view.findViewById(R.id.ivDoc);
					if (iv != null) {
						iv.setImageDrawable(drawable);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Tab4FavorDocAdapter", e.toString());
			}
		}

		// Failures are ignored, so the placeholder image remains.
		public void onError(Integer t) {
			// 读取/下载 图片失败回调
		}
	};

	static class ViewHolder {
		RelativeLayout item_left; // 收藏的界面
		RelativeLayout item_right; // 删除收藏的区域

		ImageView mivDoc;
		TextView mtvTitle;
		TextView mtvSummary;
	}

	// 删除这项收藏
	private onRightItemClickListener mListener = null;

	/**
	 * Receives taps on a row's delete area together with the position the row was last bound to.
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	/**
	 * Until a listener is set, or if null is passed, taps on the delete area do nothing.
	 */
	public void setOnRightItemClickListener(
			onRightItemClickListener listener) {
		mListener = listener;
	}

}

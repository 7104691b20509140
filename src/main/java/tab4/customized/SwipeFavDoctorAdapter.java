/*
 * Drives a SwipeListView of favorite doctors, reading DoctorList entries from the getArray list of
 * a CollectionDetailDoc. Each row shows the doctor's name, title text, hospital, summary and a
 * round photo. Each bind resets the row to a full-width left part and a right delete area of
 * mRightWidth pixels. The photo path is appended to the server base and loaded through
 * SyncImageLoader under the row's position. imageLoadListener matches that position against the
 * photo view's tag before setting the drawable. Taps on the delete area are forwarded with the
 * row's position to the onRightItemClickListener.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import tab2.customized.StringTools;
import tab2.customized.SyncImageLoader;

import tab3.wrap_content_viewpager.CircleImageView;

import lorrafen.com.fuwai.android.bean.CollectionDetailDoc;
import lorrafen.com.fuwai.android.bean.DoctorList;

/**
 * 收藏的医生的Adapter
 */
public class SwipeFavDoctorAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * Holder whose getArray elements are cast to DoctorList; a null holder means an empty list.
	 */
	private CollectionDetailDoc mList = null;
	/**
	 * 异步加载图片
	 */
	private SyncImageLoader syncImageLoader = null;

	/**
	 * Width in pixels given to each row's right-hand delete area.
	 */
	private int mRightWidth = 0;

	private SwipeListView mListView = null;

	public SwipeFavDoctorAdapter(Context ctx, SwipeListView slv,
			CollectionDetailDoc list, int rightWidth) {
		mContext = ctx;
		mList = list;
		mRightWidth = rightWidth;
		mListView = slv;
		syncImageLoader = new SyncImageLoader();
	}

	/**
	 * Swaps the holder only; the list redraws after notifyDataSetChanged.
	 */
	public void setList(CollectionDetailDoc l) {
		mList = l;
	}

	public CollectionDetailDoc getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.getArray().size();
	}

	@Override
	public DoctorList getItem(int position) {
		// Returns null when there is no data, and otherwise casts the element at position, which
		// must be below getCount().
		return mList == null ? null : (DoctorList) mList.getArray().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// The row is inflated against parent without attaching it, so the root's XML layout
			// parameters are kept.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.swipe_fav_doctor_list_item, parent, false);
			holder = new ViewHolder();

			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);

			holder.mivDoctor = (CircleImageView) convertView
					.findViewById(R.id.ivDoctor);
			holder.mtvDoctorName = (TextView) convertView
					.findViewById(R.id.tvDoctorName);
			holder.mtvDoctorLevel = (TextView) convertView
					.findViewById(R.id.tvDoctorLevel);
			holder.mtvDoctorHos = (TextView) convertView
					.findViewById(R.id.tvDoctorHos);
			holder.mtvDoctorSummary = (TextView) convertView
					.findViewById(R.id.tvDoctorSummary);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The tag lets imageLoadListener find this photo view once the image for this position
		// arrives.
		holder.mivDoctor.setTag(position);

		// 重置item_left、item_right的宽度
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Resetting both widths on every bind keeps the left part full width and the delete area
		// at mRightWidth, whatever state a recycled row had.
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);

		DoctorList node = (DoctorList) mList.getArray().get(position);

		// The default doctor image is shown until the downloaded photo replaces it.
		holder.mivDoctor.setImageResource(R.drawable.img_doctor_list);
		holder.mtvDoctorName.setText(node.getName());
		holder.mtvDoctorLevel.setText(node.getTitleText());
		holder.mtvDoctorHos.setText(node.getHospitalName());
		holder.mtvDoctorSummary.setText(node.getSummary());

		String filePath = node.getPicture();
		// The server base is prepended to the relative picture path to form the download URL.
		filePath = SoldeNiaApp.getServer() + filePath;
		String name = StringTools.getFileNameFromUrl(filePath);
		// The position is the load key and comes back as t in onImageLoad.
		syncImageLoader.loadImage(position, filePath, imageLoadListener, name);

		// The listener is recreated on each bind so it reports this bind's position, not one left
		// from an earlier use of the row.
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
					CircleImageView iv = (CircleImageView) view
							.findViewById(R.id.ivDoctor);
					if (iv != null) {
						iv.setImageDrawable(drawable);
					} else {
						iv.setImageResource(R.drawable.img_doctor_list);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Tab4FavorDoctorAdapter", e.toString());
			}
		}

		// Errors are ignored, and the default doctor image stays.
		public void onError(Integer t) {
			// 读取/下载 图片失败回调
		}
	};

	static class ViewHolder {
		RelativeLayout item_left; // 收藏的界面
		RelativeLayout item_right; // 删除收藏的区域

		CircleImageView mivDoctor;
		TextView mtvDoctorName;
		TextView mtvDoctorLevel;
		TextView mtvDoctorHos;
		TextView mtvDoctorSummary;
	}

	// 删除这项收藏
	private onRightItemClickListener mListener = null;

	/**
	 * Called with the tapped delete area and the position of its row.
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	/**
	 * With no listener set, taps on the delete area are ignored.
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}
}

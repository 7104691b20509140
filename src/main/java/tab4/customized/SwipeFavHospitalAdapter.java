/*
 * Shows favorite hospitals in a swipeable list, reading HospitalList entries from the getArray
 * list of a CollectionDetailHos. Each row shows the name, level and summary beside a fixed local
 * image, with no download involved. Each bind resets the full-width left part and the
 * mRightWidth-pixel delete area. Taps on the delete area go to the onRightItemClickListener along
 * with the row's position.
 */
package tab4.customized;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldenia.R;

import lorrafen.com.fuwai.android.bean.CollectionDetailHos;
import lorrafen.com.fuwai.android.bean.HospitalList;

/**
 * 收藏的医院的Adapter
 */
public class SwipeFavHospitalAdapter extends BaseAdapter {

	private Context mContext = null;

	/**
	 * Holder whose getArray elements are cast to HospitalList; when it is null, getCount returns
	 * 0.
	 */
	private CollectionDetailHos mList = null;

	/**
	 * Pixel width of each row's right-hand delete area.
	 */
	private int mRightWidth = 0;

	public SwipeFavHospitalAdapter(Context ctx, CollectionDetailHos list,
			int rightWidth) {

		mContext = ctx;
		mList = list;
		mRightWidth = rightWidth;
	}

	/**
	 * Replaces the data without redrawing; notifyDataSetChanged must follow.
	 */
	public void setList(CollectionDetailHos l) {
		mList = l;
	}

	public CollectionDetailHos getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.getArray().size();
	}

	@Override
	public HospitalList getItem(int position) {
		return mList == null ? null : (HospitalList) mList.getArray().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// Inflating with parent and false keeps the XML layout parameters but leaves attaching
			// the row to the list.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.swipe_fav_hospital_list_item, parent, false);
			holder = new ViewHolder();

			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);

			holder.mivHospital = (ImageView) convertView
					.findViewById(R.id.ivHospital);
			holder.mtvHosName = (TextView) convertView
					.findViewById(R.id.tvHosName);
			holder.mtvHosLevel = (TextView) convertView
					.findViewById(R.id.tvHosLevel);
			holder.mtvHosSummary = (TextView) convertView
					.findViewById(R.id.tvHosSummary);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 重置item_left、item_right的宽度
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Both widths are set on every bind, so recycled rows also return to a full-width left
		// part and an mRightWidth delete area.
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);

		HospitalList node = (HospitalList) mList.getArray().get(position);

		// Every row uses the same bundled hospital image; nothing is loaded remotely.
		holder.mivHospital.setImageResource(R.drawable.img_hospital_list);
		holder.mtvHosName.setText(node.getName());
		holder.mtvHosLevel.setText(node.getlevel());
		holder.mtvHosSummary.setText(node.getSummary());

		// A new listener per bind captures the current position for the delete callback.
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

	static class ViewHolder {
		RelativeLayout item_left; // 收藏的界面
		RelativeLayout item_right; // 删除收藏的区域

		ImageView mivHospital;
		TextView mtvHosName;
		TextView mtvHosLevel;
		TextView mtvHosSummary;
	}

	// 删除这项收藏
	private onRightItemClickListener mListener = null;

	/**
	 * Receives the tapped delete area and the position of its row.
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	/**
	 * Passing null, or never calling this, makes taps on the delete area do nothing.
	 */
	public void setOnRightItemClickListener(
			onRightItemClickListener listener) {
		mListener = listener;
	}
}

/*
 * Backs a GridView of patient files, one cell per entry in the SearchUploadedFiles list, each cell
 * showing the entry's date and a thumbnail. getView reuses cells through the package-level
 * ViewHolder kept in each cell's tag. It tags the ImageView with its position, shows a
 * placeholder, and starts an ImageDownloadTask on the server URL built from the entry's name.
 * imageLoadListener locates a cell by that position tag and sets a bitmap only when the tag still
 * matches.
 */
package tab4.customized;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldenia.SoldeNiaApp;
import com.soldenia.R;

import tab1.customized.ImageTool;

import tab2.customized.ObjectUtils;
import tab2.customized.StringTools;

import lorrafen.com.fuwai.android.bean.SearchUploadedFiles;

/**
 * 服务个人定制界面，患者文件的Adapter
 * 
 *
 */
public class GridViewPatientFileAdapter extends BaseAdapter {

	private static final String TAG = "GridViewPatientFileAdapter";

	/**
	 * Data source for the grid; null gives an empty grid, and setList may replace it at any time.
	 */
	private SearchUploadedFiles mList = null;
	private GridView mGridView = null;
	private Context mContext = null;
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * 异步加载图片
	 */
	private SyncImageLoaderCompressed syncImageLoader;
	private LayoutInflater inflater;

	public GridViewPatientFileAdapter(SearchUploadedFiles list,
			Context context, GridView gridview, int width, int height) {
		this.mWidth = width;
		this.mHeight = height;
		this.mList = list;
		this.mGridView = gridview;
		inflater = LayoutInflater.from(context);
		mContext = context;
		syncImageLoader = new SyncImageLoaderCompressed(mContext);
	}

	/**
	 * Only swaps the reference; the grid redraws after the caller invokes notifyDataSetChanged.
	 */
	public void setList(SearchUploadedFiles l) {
		mList = l;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.getArray().size() : 0;
	}

	@Override
	public SearchUploadedFiles.SearchDetailFiles getItem(int position) {
		// The element is cast to SearchDetailFiles, so position must be below getCount().
		return (SearchUploadedFiles.SearchDetailFiles) mList.getArray().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A holder is built once per newly inflated cell, and later binds fetch it back from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tab4_patient_file_item,
					null);
			viewHolder = new ViewHolder();

			// 用于显示信息
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tvTimestamp);
			// 用于显示预览图片
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.ivThumbnail);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Tagged on every bind because a recycled cell may still carry the tag of its previous
		// position.
		viewHolder.image.setTag(position);
		viewHolder.title.setText(((SearchUploadedFiles.SearchDetailFiles) mList
				.getArray().get(position)).getDate());
		/*
		 * 从全名中获取文件名
		 */
		String filePath = SoldeNiaApp.getServer()
				+ ((SearchUploadedFiles.SearchDetailFiles) mList.getArray()
						.get(position)).getName();
		// The bare file name is passed to the download task along with the full URL.
		final String name = StringTools.getFileNameFromUrl(filePath);
		// The placeholder goes in first so a recycled cell does not keep the old thumbnail while
		// the new one loads.
		viewHolder.image.setImageResource(R.drawable.img_disease_temp);

		ImageDownloadTask imgtask = new ImageDownloadTask();
		// The requested size is 40dp on each side, converted to pixels for the current screen
		// density.
		imgtask.setDisplayWidth(ImageTool.dip2px(mContext, 40));
		imgtask.setDisplayHeight(ImageTool.dip2px(mContext, 40));
		// A new task is started on every bind, with the target ImageView as its third argument.
		imgtask.execute(filePath, name, viewHolder.image);

		return convertView;
	}

	/**
	 * 图片加载监听
	 */
	SyncImageLoaderCompressed.OnImageLoadListener imageLoadListener = new SyncImageLoaderCompressed.OnImageLoadListener() {

		@SuppressLint("NewApi")
		public void onImageLoad(Integer t, Bitmap bitmap) {
			try {
				// 查看所有加载图片的ImageView中是否有tag与下载完的图片tag一致的,如果一致,显示出来,如果不一致说明没找到
				View view = mGridView.findViewWithTag(t);
				if (view != null) {
					ImageView iv = (ImageView) view
							.findViewById(R.id.ivThumbnail);
					// The cell is only updated if its tag still equals t, so a cell reused for
					// another position keeps its own image.
					int tmp = (Integer) iv.getTag();
					if (ObjectUtils.isEquals(tmp, t)) {
						iv.setImageBitmap(bitmap);

						if (bitmap != null && !bitmap.isRecycled()) {
							System.gc();
						}
					}
				}
			} catch (Exception e) {
				// Any failure is logged, and the cell keeps whatever image it already had.
				e.printStackTrace();
				Log.e("GridViewPatientFileAdapter", e.toString());
			}
		}

		// Failures are ignored, so the placeholder stays in place.
		public void onError(Integer t) {
			// 读取/下载 图片失败回调
		}
	};

}

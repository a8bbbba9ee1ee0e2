/*
 * Grid adapter that draws each PhotoBean as a square thumbnail with a check mark and turns taps
 * into selection changes. Position 0 shows the camera drawable with no check mark; other positions
 * load bean.path through GlideLoading. A tap on an unselected image is refused with a toast once
 * the selected count reaches MOST_SELECTED_NUM minus selectCount; otherwise the flag flips, the
 * check icon updates in place, and the OnClickImageListener receives the position.
 */
package cn.lc.model.framework.img;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lc.model.R;
import cn.lc.model.framework.base.MyBaseAdapter;
import cn.lc.model.framework.glide.GlideLoading;
import mvp.cn.util.ScreenUtils;

import java.util.ArrayList;

import mvp.cn.util.ToastUtil;

public class SelectImageAdaper extends MyBaseAdapter<PhotoBean> {
	private Activity context;
	private LayoutInflater inflater;// 视图容器
	private String mPhotoPath;
	private OnClickImageListener onClickImageListener;
	private int selectCount = 0;

	public SelectImageAdaper(Context context) {
		super(context);
		// The cast requires the constructor to receive an Activity; any other Context throws
		// ClassCastException.
		this.context = (Activity) context;
		inflater = LayoutInflater.from(context);

	}

	public void setPhotoPath(String mPhotoPath) {
		this.mPhotoPath = mPhotoPath;
	}

	/*
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Rows are recycled: a new view and holder are built only when no convertView is offered,
		// and the holder is kept in the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.img_select_image_item, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.img);
			// Each tile is a square one third of the screen width, so a 1080-pixel screen gives
			// 360 by 360 tiles.
			holder.img
					.setLayoutParams(new RelativeLayout.LayoutParams(
							ScreenUtils.getScreenWidth(ct) / 3,
							ScreenUtils.getScreenWidth(ct) / 3));
			holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP); // 居中裁剪填充
			holder.img.setPadding(8, 8, 8, 8); //设置image内边距
			holder.iv_is_select = (ImageView) convertView
					.findViewById(R.id.iv_is_select);
			holder.rl_container = (RelativeLayout) convertView
					.findViewById(R.id.rl_container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Image, check icon and click listener are rebound on every call, since a recycled view
		// may now show a different position and the listener captures this call's bean and
		// position.
		final PhotoBean bean = getItemList().get(position);
		if (position == 0) {
			holder.img.setImageResource(R.drawable.camara_selector);
			holder.iv_is_select.setVisibility(View.GONE);
		} else {
			holder.iv_is_select.setVisibility(View.VISIBLE);
			GlideLoading.getInstance().loadImgUrl(ct, bean.path, holder.img);
			if (bean.isSelect) {
				holder.iv_is_select
						.setImageResource(R.drawable.img_check_true);
			} else {
				holder.iv_is_select
						.setImageResource(R.drawable.img_check_false);
			}

		}

		holder.rl_container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only adding is limited: deselecting is always allowed, and the limit subtracts
				// images picked before this screen.
				if (!bean.isSelect && getSelectImagePaths() >= (ActivitySelectImage.MOST_SELECTED_NUM - selectCount)) {
					ToastUtil.showToast(ct, "最多能选择"
							+ (ActivitySelectImage.MOST_SELECTED_NUM - selectCount) + "张");
				} else {
					if (bean.isSelect) {
						bean.isSelect = false;
						holder.iv_is_select
								.setImageResource(R.drawable.img_check_false);
					} else if (position != 0) {
						// the camera tile at 0 opens the camera and is never selected
						bean.isSelect = true;
						holder.iv_is_select
								.setImageResource(R.drawable.img_check_true);
					}
					// The listener is told after the flag has changed, and not at all when the
					// toast refused the tap.
					if (onClickImageListener != null) {
						onClickImageListener.onClickImage(position);
					}

				}

			}
		});
		return convertView;
	}


	/**
	 * 取得选中的图片地址
	 * 
	 * @return
	 */
	private int getSelectImagePaths() {
		// Counts selected beans across the whole list, not only the visible rows; the path list is
		// built only for its size.
		ArrayList<String> imgPaths = new ArrayList<String>();// 实际路径数组
		if (getItemList() != null && getItemList().size() > 0) {
			for (PhotoBean bean : getItemList()) {
				if (bean.isSelect) {
					imgPaths.add(bean.path);
				}
			}
		}
		return imgPaths.size();
	}

	class ViewHolder {
		ImageView img, iv_is_select;
		RelativeLayout rl_container;
	}

	public void setOnClickImageListener(OnClickImageListener onClickImageListener) {
		this.onClickImageListener = onClickImageListener;
	}

	public interface OnClickImageListener {
		public void onClickImage(int poistion) ;
	}

	/**
	 * Must be set before taps happen for the limit to include earlier selections.
	 */
	public void setSelectCount(int selectCount) {
		this.selectCount = selectCount;
	}

}

/*
 * Backs a pinned-section city list of SortModel entries, grouped by the first character of their
 * sort letters. The first row of each group is view type 1, which PinnedSectionListView may pin as
 * a header. Section numbers are plain char codes, so getSectionForPosition and
 * getPositionForSection work as a round trip for both view types and row drawing. Each group must
 * be contiguous; a later run of the same letter gets no header. In index mode header rows show the
 * letter and hide the name layouts, while outside it every row shows its name.
 */
package cn.lc.model.ui.citys.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseAdapter;
import cn.lc.model.ui.citys.pinnedsection.PinnedSectionListView;
import cn.lc.model.ui.citys.pinnedsection.SortModel;

import java.util.List;

public class CityAdapter extends BaseAdapter<SortModel> implements SectionIndexer, PinnedSectionListView.PinnedSectionListAdapter{
	private List<SortModel> list = null;
	private boolean isIndexMode=true;


	public CityAdapter(Context context, List<SortModel> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int section = getSectionForPosition(position);
		// With sort letters "A","A","B", position 0 gives section 65, and the first 65 is at 0, so
		// it is type 1. Position 1 also maps to 0, so it is type 0. Position 2 gives 66, found at
		// 2, so it is type 1.
		return (position == getPositionForSection(section))?1:0;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	@Override
	public Object[] getSections() {
		// No section objects are exposed; section lookups rely only on the char-code methods
		// below.
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int section) {
		// A linear scan runs on each call, so every getItemViewType and createView costs time in
		// proportion to the list size. The result is -1 when no entry starts with the section
		// character.
		for (int i = 0; i < getCount(); i++)
		{
			String sortStr = list.get(i).getSortLetters();
			// Sort letters must be non-empty, or charAt(0) throws.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section)
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the first character's code, for example 66 for "B".
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when none is recycled. Its views are cached in a ViewHolder tag,
		// so reused rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_list_item,parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_letter);
			viewHolder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.relativeLayout=(RelativeLayout)convertView.findViewById(R.id.rel);
			viewHolder.relativeLayout2=(RelativeLayout)convertView.findViewById(R.id.rel2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// Outside index mode every row, including a group's first, shows its raw name with the
		// title hidden.
		if (!isIndexMode) {
			viewHolder.tvTitle.setVisibility(View.GONE);
			viewHolder.relativeLayout.setVisibility(View.VISIBLE);
			viewHolder.relativeLayout2.setVisibility(View.VISIBLE);
			viewHolder.tvName.setText(list.get(position).getName());
		}else{
			// 获取首字母的ascii值
			int section = getSectionForPosition(position);
			// 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				// All three visibilities are set in every branch so a recycled row never keeps the
				// layout of its previous state.
				viewHolder.tvTitle.setVisibility(View.VISIBLE);
				viewHolder.relativeLayout.setVisibility(View.GONE);
				viewHolder.relativeLayout2.setVisibility(View.GONE);

				// A leading '*' or '%' in the sort letters is dropped for display, so "%X" shows
				// "X".
				if (list.get(position).getSortLetters().charAt(0)=='*' ||list.get(position).getSortLetters().charAt(0)=='%'){
					viewHolder.tvTitle.setText(list.get(position).getSortLetters().substring(1));
				}else {
					viewHolder.tvTitle.setText(list.get(position).getSortLetters());
				}
			} else {
				viewHolder.tvTitle.setVisibility(View.GONE);
				viewHolder.relativeLayout.setVisibility(View.VISIBLE);
				viewHolder.relativeLayout2.setVisibility(View.VISIBLE);
				// The same one-character prefix stripping is applied to names on ordinary rows.
				if (list.get(position).getName().charAt(0)=='*' || list.get(position).getName().charAt(0)=='%'){
					viewHolder.tvName.setText(list.get(position).getName().substring(1));
				}else {
					viewHolder.tvName.setText(list.get(position).getName());
				}
			}
		}

		return convertView;
	}

	/**
	 * Takes effect on the next createView; the method does not notify the list to redraw.
	 */
	public void setIndexMode(boolean indexMode) {
		isIndexMode = indexMode;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvName;
		RelativeLayout relativeLayout,relativeLayout2;
	}

}

package cn.lc.model.ui.citys.pinnedsection;

import java.util.Comparator;

/**
 * Entries whose letter is "#" sort after all others. The rest are ordered by plain string
 * comparison of their sort letters.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		if (o2.getSortLetters().equals("#")) {
			// two "#" entries are equal, so the order is the same both ways round
			return o1.getSortLetters().equals("#") ? 0 : -1;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		}else{
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}

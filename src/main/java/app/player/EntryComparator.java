/*
 * Orders MarkSegment objects by ascending start: the result is negative when the first segment
 * starts earlier.
 */
package app.player;

import java.util.Comparator;

// 比较两个segment的起始位置
public final class EntryComparator implements Comparator {

	@Override
	public final int compare(Object first, Object second) {
		return ((PlayDataManager.MarkSegment)first).start - ((PlayDataManager.MarkSegment)second).start;
	}
}

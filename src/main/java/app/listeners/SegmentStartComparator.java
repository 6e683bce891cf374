/*
 * Raw Comparator for sorting WaveView.ABPair segments by start time.
 */
package app.listeners;

import com.example.ffmpeg_test.WaveView;

import java.util.Comparator;

/**
 * Orders WaveView.ABPair items by ascending startTime. It holds no state, so one instance is
 * shared.
 */
public final class SegmentStartComparator implements Comparator {
    public final static SegmentStartComparator instance = new SegmentStartComparator();

    @Override
    public final int compare(Object o1, Object o2) {
        WaveView.ABPair sample1 = (WaveView.ABPair) o1;
        WaveView.ABPair sample2 = (WaveView.ABPair) o2;
        // Integer.compare avoids the overflow that subtracting two startTimes could cause. Ties
        // return 0, so a stable sort keeps their order. Input that is not an ABPair throws
        // ClassCastException.
        return Integer.compare(sample1.startTime, sample2.startTime);
    }
}

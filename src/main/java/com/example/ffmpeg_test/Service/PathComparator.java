/*
 * Orders path strings by comparing them as File pathnames, which ScanTask uses to sort scanned
 * media paths.
 */
package com.example.ffmpeg_test.Service;

import java.io.File;
import java.util.Comparator;

public final class PathComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2)
    {
        // Both arguments must be Strings; anything else throws ClassCastException.
        String p1 = (String)o1;
        String p2 = (String)o2;
        return new File(p1).compareTo(new File(p2));
    }
}

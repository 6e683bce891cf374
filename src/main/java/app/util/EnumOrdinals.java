/*
 * For example, values(3) is {1, 2, 3}. An n of 0 gives an empty array, and a negative n throws
 * NegativeArraySizeException.
 */
package app.util;

// 枚举序号表: values(n) 为 1..n
public final class EnumOrdinals {
    public static int[] values(int n) {
        int[] ordinals = new int[n];
        for (int i = 0; i < n; i++) {
            ordinals[i] = i + 1;
        }
        return ordinals;
    }
}

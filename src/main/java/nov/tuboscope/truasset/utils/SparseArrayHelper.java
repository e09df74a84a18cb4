package nov.tuboscope.truasset.utils;

import android.util.SparseArray;

import java.util.ArrayList;

public class SparseArrayHelper {

    /**
     * Copies every pair of source into destination, replacing values under the same key.
     */
    public static <T> void putAll(SparseArray<T> destination, SparseArray<T> source) {
        for (int i = 0; i < source.size(); i++) {
            destination.put(source.keyAt(i), source.valueAt(i));
        }
    }

    /**
     * The values in key order.
     */
    public static <T> ArrayList<T> values(SparseArray<T> array) {
        ArrayList<T> result = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            result.add(array.valueAt(i));
        }
        return result;
    }
}

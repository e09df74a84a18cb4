/*
 * Converts between int arrays, Integer or String lists and one comma-separated text; all parsing
 * goes through convertStringToStringArrayList, which splits and trims, and the integer readers
 * then parse each piece.
 */
package nov.tuboscope.truasset.utils;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Array columns and preferences are stored as one comma-separated text, e.g. [3, 7] as "3,7". Null
 * or empty text reads as an empty array or list.
 */
public class ArrayConvertUtil {

    private static final String SEPARATOR = ",";

    public static String convertArrayToString(int[] array) {
        // Boxes each int through toArrayList, so [3, 7] gives "3,7" and a null array gives empty
        // text.
        return TextUtils.join(SEPARATOR, toArrayList(array, Integer.class));
    }

    public static String convertIntArrayListToString(ArrayList<Integer> list) {
        return TextUtils.join(SEPARATOR, list);
    }

    public static String convertArrayListToString(ArrayList<String> list) {
        return TextUtils.join(SEPARATOR, list);
    }

    public static ArrayList<String> convertStringToStringArrayList(String text) {
        ArrayList<String> result = new ArrayList<>();
        // Trimmed before the check, so blank text like "  " also gives an empty list.
        if (text == null || text.trim().isEmpty()) return result;
        // split drops trailing empty pieces, so "3,7," gives [3, 7], but "3,,7" keeps an empty
        // middle piece.
        for (String item : text.split(SEPARATOR)) {
            result.add(item.trim());
        }
        return result;
    }

    public static ArrayList<Integer> convertStringToArrayInteger(String text) {
        ArrayList<Integer> result = new ArrayList<>();
        for (String item : convertStringToStringArrayList(text)) {
            // Throws NumberFormatException for any piece that is not a whole number, such as that
            // empty middle piece.
            result.add(Integer.parseInt(item));
        }
        return result;
    }

    public static int[] convertStringToArray(String text) {
        ArrayList<Integer> list = convertStringToArrayInteger(text);
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * A null array gives an empty list.
     */
    public static <T> ArrayList<T> toArrayList(int[] array, Class<T> type) {
        ArrayList<T> result = new ArrayList<>();
        if (array == null) return result;
        for (int item : array) {
            // Each int is boxed to Integer before the cast, so type must be Integer or a
            // supertype, else ClassCastException.
            result.add(type.cast(item));
        }
        return result;
    }
}

package nov.tuboscope.truasset.utils;

public class ParseIntUtil {

    /**
     * Returns -1 for text that is not a whole number.
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

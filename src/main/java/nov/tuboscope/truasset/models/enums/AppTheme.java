/*
 * Lists the selectable app themes. Each one pairs a numeric key with a string resource for its
 * label and a style resource to apply. A static block indexes every constant by key, so
 * getThemeByKey can turn a stored integer back into a theme.
 */
package nov.tuboscope.truasset.models.enums;

import android.util.SparseArray;

import nov.tuboscope.truasset.R;

public enum AppTheme {
    Dark(0, R.string.theme_dark, R.style.AppTheme),
    Light(1, R.string.theme_light, R.style.AppThemeLight);

    private static final SparseArray<AppTheme> intToThemeMap = new SparseArray<>();

    int key;
    Integer name;
    Integer theme;

    AppTheme(int key, Integer name, Integer theme) {
        this.key = key;
        this.name = name;
        this.theme = theme;
    }

    static {
        for (AppTheme theme : values()) {
            intToThemeMap.put(theme.getKey(), theme);
        }
    }

    public int getKey() {
        return key;
    }

    public Integer getName() {
        return name;
    }

    public Integer getTheme() {
        return theme;
    }

    /**
     * Returns null for a key that has no theme, for example 2, because SparseArray.get yields null
     * when the key is absent.
     */
    public static AppTheme getThemeByKey(int key) {
        return intToThemeMap.get(Integer.valueOf(key));
    }
}

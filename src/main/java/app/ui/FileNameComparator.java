package app.ui;

import java.util.Comparator;

/**
 * Orders file names by the number between the first and last dot, cut at the first underscore.
 * Names without a dot compare as text, ignoring case.
 */
public final class FileNameComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        String str = (String) o;
        String str2 = (String) o1;
        int i;
        int indexOf = str.indexOf(".");
        int indexOf2 = str2.indexOf(".");
        if (indexOf == -1 || indexOf2 == -1) {
            i = str.compareToIgnoreCase(str2);
        } else {
            // For example "a.12_x.png" yields "12". A name needs two dots with digits between
            // them, or parseInt throws.
            String substring = str.substring(indexOf + 1, str.lastIndexOf("."));
            String substring2 = str2.substring(indexOf2 + 1, str2.lastIndexOf("."));
            if (substring.contains("_")) {
                substring = substring.substring(0, substring.indexOf("_"));
            }
            if (substring2.contains("_")) {
                substring2 = substring2.substring(0, substring2.indexOf("_"));
            }
            i = Integer.parseInt(substring) - Integer.parseInt(substring2);
        }
        return i;
    }
}

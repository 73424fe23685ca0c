/*
 * Orders file names by the number between the first and last dot, cut at any underscore. It falls
 * back to case-insensitive text order when either name has no dot.
 */
package app.ui;

import java.util.Comparator;

public final class FileNameComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        String name1 = (String) first;
        String name2 = (String) second;
        int result;
        int dot1 = name1.indexOf(".");
        int dot2 = name2.indexOf(".");
        if (dot1 == -1 || dot2 == -1) {
            result = name1.compareToIgnoreCase(name2);
        } else {
            // For "a.12_x.png" the dots are at 1 and 6, so this takes "12_x", which is trimmed
            // below to "12".
            String number1 = name1.substring(dot1 + 1, name1.lastIndexOf("."));
            String number2 = name2.substring(dot2 + 1, name2.lastIndexOf("."));
            if (number1.contains("_")) {
                number1 = number1.substring(0, number1.indexOf("_"));
            }
            if (number2.contains("_")) {
                number2 = number2.substring(0, number2.indexOf("_"));
            }
            // For 3 and 12 this gives 3 - 12 = -9, so the first name sorts first; text that is not
            // digits makes parseInt throw NumberFormatException.
            result = Integer.parseInt(number1) - Integer.parseInt(number2);
        }
        return result;
    }
}

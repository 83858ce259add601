/*
 * Splits a string on a literal separator into a Vector of fields, keeping every empty field,
 * whether leading, repeated or trailing, unlike String.split. For a non-empty separator matched n
 * times the result has n+1 elements, so an empty input gives one empty field.
 */
package com.ralronia.mobmgmtapi.java.util;

import java.util.Vector;

public class MobileAPIUtil {

    public static Vector<String> splitDados(String data, final String separator) {
        Vector<String> fields;
        String token;
        int separator_index;
        // Each match steps past the whole separator; an empty one still steps a single character.
        final int separator_size = Math.max(separator.length(), 1);
        int begin = 0;

        separator_index = data.indexOf(separator);

        fields = new Vector<>();

        // Separators at the very start each add an empty field; for ;;a with ; the result begins
        // with two empty fields before a.
        while (separator_index == 0) {
            token = "";
            fields.addElement(token);
            data = data.substring(separator_index + separator_size);
            separator_index = data.indexOf(separator);
        }

        while (separator_index > 0) {
            token = data.substring(begin, separator_index);
            fields.addElement(token);
            begin = 0;

            data = data.substring(separator_index + separator_size);
            separator_index = data.indexOf(separator);

            while (separator_index == 0) {
                token = "";
                fields.addElement(token);
                data = data.substring(separator_index + separator_size);
                separator_index = data.indexOf(separator);
            }
        }

        // Whatever follows the last separator becomes the final field, so a;b; yields a, b and an
        // empty string.
        token = data.substring(begin);
        fields.addElement(token);

        return fields;
    }

}

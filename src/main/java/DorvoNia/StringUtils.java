package DorvoNia;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean contains(String[] values, String value) {
        return indexOf(values, value) > -1;
    }

    /**
     * The position of the first entry equal to value; -1 when absent or values is null.
     */
    public static int indexOf(String[] values, String value) {
        if (values != null)
            for (int i = 0; i < values.length; i++)
                if (values[i] == null ? value == null : values[i].equals(value))
                    return i;
        return -1;
    }

    /**
     * A SQL LIKE pattern as a regular expression: % any run, _ one character, all else literal.
     */
    public static String toPattern(String like) {
        if (isEmpty(like))
            return like;
        StringBuilder sb = new StringBuilder();
        for (char c : like.toCharArray()) {
            if (c == '%')
                sb.append(".*");
            else if (c == '_')
                sb.append('.');
            else
                sb.append(Pattern.quote(String.valueOf(c)));
        }
        return sb.toString();
    }

    /**
     * True when the whole text matches the regular expression, ignoring case.
     */
    public static boolean matches(String text, String regex) {
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text).matches();
    }

    /**
     * The fields between delimiters; empty ones, trailing ones too, are kept unless skipEmpty.
     */
    public static String[] split(String text, boolean trim, String delimiter, boolean skipEmpty) {
        List<String> fields = new ArrayList<>();
        int start = 0;
        while (true) {
            int end = text.indexOf(delimiter, start);
            String field = end < 0 ? text.substring(start) : text.substring(start, end);
            if (trim)
                field = field.trim();
            if (!skipEmpty || !field.isEmpty())
                fields.add(field);
            if (end < 0)
                return fields.toArray(new String[fields.size()]);
            start = end + delimiter.length();
        }
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
    }
}

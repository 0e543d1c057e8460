package DorvoNia;

public final class StringHelper {
    private StringHelper() {
    }

    /**
     * The class's simple name less its Function suffix, in lower case: regexreplace.
     */
    public static String getFunctionName(StringFunction function) {
        String name = function.getClass().getSimpleName();
        if (name.endsWith("Function"))
            name = name.substring(0, name.length() - "Function".length());
        return name.toLowerCase();
    }

    public static boolean isEmpty(String value) {
        return StringUtils.isEmpty(value);
    }

    /**
     * The trimmed number, or fallback when s is null or no integer.
     */
    public static int parseInt(String s, int fallback) {
        if (s == null)
            return fallback;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

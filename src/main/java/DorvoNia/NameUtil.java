package DorvoNia;

final class NameUtil {
    private NameUtil() {
    }

    /**
     * Both non-null and equal ignoring case.
     */
    static boolean sameName(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }
}

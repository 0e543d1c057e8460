package DorvoNia;

class CacheEntry {
    Object data;
    long timestamp;

    /**
     * True while the entry is younger than accessLevel seconds; never with 0.
     */
    boolean isValid(int accessLevel) {
        return System.currentTimeMillis() - timestamp < accessLevel * 1000L;
    }
}

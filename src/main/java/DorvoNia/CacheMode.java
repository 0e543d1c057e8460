package DorvoNia;

/**
 * Full marks a region of the metadata tree as loaded completely: a miss there means the object does not exist.
 */
public enum CacheMode {
    None, Full
}

/*
 * Settings shared by the metadata tree and its catalog nodes. reset clears only tableMode and
 * leaves the other fields as they are.
 */
package DorvoNia;

import java.util.Properties;

class CacheOptions {
    Properties config;
    String[] fullMetadataTypes;
    boolean multipleSchemas;
    boolean multipleCatalogs;
    /** Full: every catalog's tables are loaded. */
    CacheMode tableMode = CacheMode.None;

    void reset() {
        tableMode = CacheMode.None;
    }
}

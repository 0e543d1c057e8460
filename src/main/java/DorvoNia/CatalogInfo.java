/*
 * Holds a catalog's name; MetadataTree lists these for Catalogs lookups.
 */
package DorvoNia;

public class CatalogInfo {
    private final String name;

    public CatalogInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

package DorvoNia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Catalogs, schemas, tables, procedures and functions of a connection, one CatalogNode a catalog.
 * Names compare ignoring case.
 */
class MetadataTree {
    /** The mode of the catalog list. */
    CacheMode mode = CacheMode.None;
    private final CacheOptions options;
    private final Map<String, CatalogNode> nodes = new LinkedHashMap<>();
    private long timestamp;

    MetadataTree(CacheOptions options) {
        this.options = options;
    }

    /**
     * Catalogs stores the CatalogNode value, unless the catalog is there; any other type goes into the
     * catalog's node under schema and name.
     */
    void add(MetadataType type, String catalog, String schema, String name, Object value) {
        String key = MetadataCache.upperOrEmpty(catalog);
        if (type == MetadataType.Catalogs) {
            nodes.putIfAbsent(key, (CatalogNode)value);
        } else {
            nodes.computeIfAbsent(key, k -> new CatalogNode(new CatalogInfo(catalog), options)).add(type, schema, name, value);
        }
        timestamp = System.currentTimeMillis();
    }

    /**
     * The values whose catalog, schema and name match (null: any, else a LIKE pattern). With no match:
     * an empty list when the region asked is marked Full, else null (not cached).
     */
    List<Object> find(MetadataType type, String catalog, String schema, String name, String[] types) {
        String catalogRegex = StringUtils.toPattern(catalog);
        String schemaRegex = StringUtils.toPattern(schema);
        String nameRegex = StringUtils.toPattern(name);
        List<Object> rc = new ArrayList<>();
        boolean found = false;
        boolean full = true;
        for (Map.Entry<String, CatalogNode> entry : nodes.entrySet()) {
            if (!matches(entry.getKey(), catalogRegex)) {
                continue;
            }
            CatalogNode node = entry.getValue();
            if (type == MetadataType.Catalogs) {
                rc.add(node.getInfo());
            } else {
                node.find(type, schemaRegex, nameRegex, rc);
                full &= node.isFull(type, schema, types);
                found = true;
            }
        }
        if (type == MetadataType.Catalogs) {
            full = mode == CacheMode.Full;
        } else if (!found) {
            full = type == MetadataType.Tables && options.tableMode == CacheMode.Full;
        }
        return rc.isEmpty() && !full ? null : rc;
    }

    boolean isValid(int accessLevel) {
        return timestamp != 0 && System.currentTimeMillis() - timestamp < accessLevel * 1000L;
    }

    /**
     * Forgets the region and the Full marks that cover it: Catalogs all of it; Schemas the schemas of the
     * catalog (null: every catalog); Tables, Procedures, Functions those of the catalog and schema
     * (null: every schema). A region goes whole: name is not read.
     */
    void remove(MetadataType type, String catalog, String schema, String name) {
        if (type == MetadataType.Catalogs) {
            nodes.clear();
            mode = CacheMode.None;
            return;
        }
        for (Map.Entry<String, CatalogNode> entry : nodes.entrySet()) {
            if (catalog == null || entry.getKey().equals(catalog.toUpperCase())) {
                entry.getValue().remove(type, schema);
            }
        }
    }

    void clear() {
        nodes.clear();
        mode = CacheMode.None;
        timestamp = 0;
    }

    MetadataTree copy() {
        MetadataTree rc = new MetadataTree(options);
        rc.mode = mode;
        rc.timestamp = timestamp;
        for (Map.Entry<String, CatalogNode> entry : nodes.entrySet()) {
            rc.nodes.put(entry.getKey(), entry.getValue().copy());
        }
        return rc;
    }

    List<CatalogNode> getCatalogNodes() {
        return new ArrayList<>(nodes.values());
    }

    CatalogNode getCatalogNode(String catalog) {
        return nodes.get(MetadataCache.upperOrEmpty(catalog));
    }

    static boolean matches(String text, String regex) {
        return regex == null || StringUtils.matches(text, regex);
    }
}

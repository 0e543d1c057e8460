/*
 * Tests MetadataCache, which stores catalogs, schemas, tables, procedures, functions, columns,
 * indexes and parameters. Lookups return null when nothing is cached and an empty array when the
 * cache knows the answer is empty. Each cache is built from a ConnectionContext with default
 * catalog SHOP and schema SALES plus capability flags, and a lifetime value. Null catalog or
 * schema arguments resolve to those defaults. Tests add entries, mark regions as fully loaded with
 * loadEntries or setTableMode, then query, invalidate, copy and lock.
 */
package DorvoNia;

import static DorvoNia.CacheMode.*;
import static DorvoNia.ConnectionProperty.*;
import static DorvoNia.MetadataType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class MetadataCacheTest {
    /**
     * The multiple flag sets both schema and catalog support; fullMetadata lists metadata kinds,
     * and the columns test passes "Columns".
     */
    private static ConnectionContext context(boolean multiple, String... fullMetadata) {
        ConnectionContext context = new ConnectionContext();
        context.setProperty(Catalog, "SHOP");
        context.setProperty(Schema, "SALES");
        context.setProperty(QueryFullMetadata, fullMetadata);
        context.setProperty(SupportsMultipleSchemas, multiple);
        context.setProperty(SupportsMultipleCatalogs, multiple);
        return context;
    }

    private static MetadataCache cache(boolean multiple, String... fullMetadata) {
        // The lifetime argument is 60 here; isCacheValid shows that 0 makes entries invalid at
        // once.
        return new MetadataCache(context(multiple, fullMetadata), 60);
    }

    private static <T> List<String> names(T[] items, Function<T, String> name) {
        return Arrays.stream(items).map(name).toList();
    }

    private static List<String> tableNames(TableInfo[] tables) {
        return names(tables, TableInfo::getName);
    }

    /**
     * Catalog and schema stay null on each TableInfo, so where it is filed comes from the
     * addTables arguments.
     */
    private static TableInfo[] tables(String type, String... names) {
        return Arrays.stream(names).map(n -> new TableInfo(null, null, n, type)).toArray(TableInfo[]::new);
    }

    private static ColumnInfo[] columns(String table, String... names) {
        return Arrays.stream(names).map(n -> new ColumnInfo(null, null, table, n)).toArray(ColumnInfo[]::new);
    }

    private static ProcedureInfo[] procedures(String name) {
        return new ProcedureInfo[] {new ProcedureInfo(null, null, name)};
    }

    private static CatalogInfo[] catalogs(String... names) {
        return Arrays.stream(names).map(CatalogInfo::new).toArray(CatalogInfo[]::new);
    }

    @Test
    void catalogsAndSchemas() {
        MetadataCache cache = cache(false);
        // Before any load the catalog list is null; loading Catalogs as Full turns it into an
        // empty array.
        assertNull(cache.getCatalogs());
        cache.loadEntries(Catalogs, null, null, null, Full);
        assertEquals(0, cache.getCatalogs().length);
        // The STAFF schema carries catalog HR, so it is filed under HR rather than SHOP.
        cache.addSchemas("SHOP", new SchemaInfo[] {new SchemaInfo(null, "SALES"), new SchemaInfo("HR", "STAFF")});
        // "shop" duplicates SHOP ignoring case and is dropped, while insertion order is kept.
        cache.addCatalogs(catalogs("SHOP", "HR", "shop", "EMPTY"));
        assertEquals(List.of("SHOP", "HR", "EMPTY"), names(cache.getCatalogs(), CatalogInfo::getName));
        assertEquals(List.of("SALES"), names(cache.getSchemas("shop"), SchemaInfo::getName));
        assertEquals(List.of("STAFF"), names(cache.getSchemas("HR"), SchemaInfo::getName));
        // EMPTY is a known catalog, but its schemas stay null until they are loaded as Full.
        assertNull(cache.getSchemas("EMPTY"));
        cache.loadEntries(Schemas, "EMPTY", null, null, Full);
        assertEquals(0, cache.getSchemas("EMPTY").length);
    }

    @Test
    void tables() {
        MetadataCache cache = cache(false);
        cache.addTables(null, null, tables("TABLE", "ORDERS", "CUSTOMERS"));
        cache.addTables(null, null, tables("VIEW", "ORDER_VIEW"));
        cache.addTables("SHOP", "ARCHIVE", tables("TABLE", "ORDERS_2020"));
        // ORD% matches ORDERS and ORDER_VIEW across types in insertion order; ORDERS_2020 is filed
        // under SHOP/ARCHIVE, not the default schema, so it is left out.
        assertEquals(List.of("ORDERS", "ORDER_VIEW"), tableNames(cache.getTables(null, null, "ORD%", null)));
        assertEquals(List.of("ORDER_VIEW"), tableNames(cache.getTables(null, null, "ORD%", new String[] {"VIEW"})));
        assertEquals(List.of("ORDERS_2020"), tableNames(cache.getTables("SHOP", "ARCHIVE", null, null)));
    }

    @Test
    void proceduresAndFunctions() {
        MetadataCache cache = cache(false);
        cache.addProcedures(null, null, procedures("GET_ORDER"));
        cache.addProcedures("SHOP", "ARCHIVE", procedures("GET_OLD"));
        cache.addFunctions("SHOP", "SALES", procedures("TOTAL"));
        // Functions are stored apart from procedures, so GET% finds no functions, and "total"
        // matches TOTAL ignoring case.
        assertEquals(List.of("GET_ORDER"), names(cache.getProcedures(null, null, "GET%"), ProcedureInfo::getName));
        assertEquals(List.of("GET_OLD"), names(cache.getProcedures("SHOP", "ARCHIVE", null), ProcedureInfo::getName));
        assertEquals(List.of("TOTAL"), names(cache.getFunctions("SHOP", "SALES", "total"), ProcedureInfo::getName));
        assertNull(cache.getFunctions(null, null, "GET%"));
    }

    @Test
    void columns() {
        MetadataCache cache = cache(false, "Columns");
        cache.addColumns(null, null, "ORDERS", columns("ORDERS", "ID", "TOTAL"));
        // With a null table name, each column is filed under its own table and schema: ITEMS under
        // SALES and OLD under ARCHIVE.
        cache.addColumns("SHOP", "SALES", null, new ColumnInfo[] {new ColumnInfo(null, null, "ITEMS", "ID"),
            new ColumnInfo(null, "ARCHIVE", "OLD", "ID"), new ColumnInfo(null, null, "ITEMS", "QTY")});
        assertEquals(List.of("ID", "TOTAL"), names(cache.getColumns(null, null, "orders"), ColumnInfo::getName));
        assertEquals(List.of("ID", "QTY"), names(cache.getColumns("SHOP", "SALES", "ITEMS"), ColumnInfo::getName));
        // The four columns are two from ORDERS (filed under the defaults) plus two from ITEMS;
        // adding ARCHIVE's OLD.ID gives the five on the next line.
        assertEquals(4, cache.getColumns("SHOP", "SALES", "").length);
        assertEquals(5, cache.getColumns("SHOP", "", "%").length);
        // With Columns in the full-metadata list, an unknown table gives an empty array rather
        // than null.
        assertEquals(0, cache.getColumns(null, null, "NEVER").length);
    }

    @Test
    void indexesAndParameters() {
        MetadataCache cache = cache(false);
        cache.addIndexes(null, null, "ORDERS", new IndexInfo[] {new IndexInfo(null, null, "PK_ORDERS")});
        cache.addIndexes(null, null, "ITEMS", new IndexInfo[0]);
        cache.addSpParameters("SHOP", "SALES", "GET_ORDER", new ParameterInfo[] {new ParameterInfo(null, null, "ID")});
        // A null parameter array is stored and returned as an empty array.
        cache.addSpParameters(null, null, "NOP", null);
        // Parameters filed under null catalog and schema are found under the defaults SHOP and
        // SALES.
        cache.addFunctionParameters(null, null, "TOTAL", new ParameterInfo[] {new ParameterInfo("SHOP", "SALES", "X")});
        cache.addFunctionParameters(null, null, "PI", new ParameterInfo[0]);
        assertEquals("PK_ORDERS", cache.getIndexes(null, null, "ORDERS")[0].getName());
        assertEquals(0, cache.getIndexes("SHOP", "SALES", "ITEMS").length);
        assertEquals("ID", cache.getSpParameters(null, null, "GET_ORDER")[0].getName());
        assertEquals(0, cache.getSpParameters(null, null, "NOP").length);
        assertEquals("X", cache.getFunctionParameters("SHOP", "SALES", "TOTAL")[0].getName());
        assertEquals(0, cache.getFunctionParameters(null, null, "PI").length);
    }

    @Test
    void isCacheValid() {
        MetadataCache cache = cache(false);
        // Nothing has been cached yet, so Tables is invalid.
        assertFalse(cache.isCacheValid(Tables, null, null, null));
        cache.addColumns(null, null, "ORDERS", columns("ORDERS", "ID"));
        cache.addTables(null, null, tables("TABLE", "ORDERS"));
        // Cached ORDERS columns are valid when either default is given alone; a different schema
        // or a partial name such as DERS or LES does not match.
        assertTrue(cache.isCacheValid(Columns, "SHOP", null, "ORDERS"));
        assertTrue(cache.isCacheValid(Columns, null, "SALES", "ORDERS"));
        assertFalse(cache.isCacheValid(Columns, null, "ARCHIVE", "ORDERS"));
        assertFalse(cache.isCacheValid(Columns, null, null, "DERS"));
        assertFalse(cache.isCacheValid(Columns, null, "LES", "ORDERS"));
        assertTrue(cache.isCacheValid(Columns, "SHOP", "SALES", null));
        assertFalse(cache.isCacheValid(Columns, "SHOP", "ARCHIVE", null));
        assertTrue(cache.isCacheValid(Tables, null, null, null));

        // With lifetime 0, entries added are already invalid.
        MetadataCache expired = new MetadataCache(context(false), 0);
        expired.addColumns(null, null, "ORDERS", columns("ORDERS", "ID"));
        expired.addTables(null, null, tables("TABLE", "ORDERS"));
        assertFalse(expired.isCacheValid(Columns, "SHOP", "SALES", "ORDERS"));
        assertFalse(expired.isCacheValid(Tables, null, null, null));
    }

    @Test
    void invalidateAndClearAll() {
        MetadataCache cache = cache(false);
        cache.addColumns(null, null, "ORDERS", columns("ORDERS", "ID"));
        cache.addColumns(null, null, "ITEMS", columns("ITEMS", "ID"));
        cache.addTables(null, null, tables("TABLE", "ORDERS"));
        cache.addTables(null, "ARCHIVE", tables("TABLE", "OLD"));
        cache.loadEntries(Tables, "SHOP", "SALES", null, Full);
        // Invalidation is scoped: only the ORDERS columns go, ITEMS stays.
        cache.invalidate(Columns, null, null, "ORDERS");
        assertNull(cache.getColumns(null, null, "ORDERS"));
        assertNotNull(cache.getColumns(null, null, "ITEMS"));
        // Invalidating Tables at the defaults also drops the Full mark from loadEntries, but
        // tables under SHOP/ARCHIVE remain.
        cache.invalidate(Tables, null, null, null);
        assertNull(cache.getTables(null, null, null, null));
        assertEquals(1, cache.getTables("SHOP", "ARCHIVE", null, null).length);
        // clearAll removes every entry and all validity.
        cache.clearAll();
        assertNull(cache.getTables("SHOP", "ARCHIVE", null, null));
        assertNull(cache.getColumns(null, null, "ITEMS"));
        assertFalse(cache.isCacheValid(Tables, null, null, null));
    }

    @Test
    void loadEntriesAndSetTableMode() {
        MetadataCache cache = cache(true);
        cache.addCatalogs(catalogs("SHOP", "HR"));
        // The Full mark covers the same set of types in any order and schema names ignoring case,
        // but not the subset TABLE alone, and not another schema.
        cache.loadEntries(Tables, "SHOP", "SALES", new String[] {"TABLE", "VIEW"}, Full);
        cache.loadEntries(Procedures, "SHOP", "SALES", null, Full);
        // Loading functions with null catalog and schema marks every catalog and schema, so HR/ANY
        // gives an empty array.
        cache.loadEntries(Functions, null, null, null, Full);
        assertEquals(0, cache.getTables("SHOP", "sales", "X", new String[] {"VIEW", "TABLE"}).length);
        assertNull(cache.getTables("SHOP", "SALES", "X", new String[] {"TABLE"}));
        assertNull(cache.getTables("SHOP", "ARCHIVE", "X", new String[] {"TABLE", "VIEW"}));
        assertEquals(0, cache.getProcedures("SHOP", "SALES", "X").length);
        assertNull(cache.getProcedures("SHOP", "ARCHIVE", "X"));
        assertEquals(0, cache.getFunctions("HR", "ANY", "X").length);
        // Setting Tables to Full answers every table query with an empty array, even for the
        // unknown catalog NOWHERE, while procedures stay uncached.
        cache.setTableMode(Tables, Full);
        assertEquals(0, cache.getTables("HR", "ANY", "X", null).length);
        assertEquals(0, cache.getTables("NOWHERE", "ANY", "X", null).length);
        assertNull(cache.getProcedures("HR", "ANY", "X"));
    }

    @Test
    void locksSiblingsAndCopies() throws Exception {
        MetadataCache cache = cache(false);
        // Lock objects are keyed like entries: case and the null-to-default rule give the same
        // lock, and a different table gives a different one.
        Object lock = cache.lockFor(Columns, null, null, "ORDERS");
        assertSame(lock, cache.lockFor(Columns, "shop", "sales", "orders"));
        assertNotSame(lock, cache.lockFor(Columns, null, null, "ITEMS"));
        // A sibling shares the Root lock and the shared locks with the cache that created it.
        MetadataCache sibling = cache.createSibling(context(false), 60);
        assertSame(cache.lockFor(Root, null, null, null), sibling.lockFor(Root, null, null, null));
        assertSame(cache.sharedLock(Tables, null, null, null), sibling.sharedLock(Tables, null, null, null));

        cache.addTables(null, null, tables("TABLE", "ORDERS"));
        // Both copies are snapshots: later adds to the copy or the original are not seen by the
        // other, and the clone keeps its validity.
        MetadataCache copy = cache.duplicate();
        MetadataCache clone = (MetadataCache)cache.clone();
        copy.addTables(null, null, tables("TABLE", "ITEMS"));
        cache.addTables(null, null, tables("TABLE", "CUSTOMERS"));
        assertEquals(List.of("ORDERS", "ITEMS"), tableNames(copy.getTables(null, null, null, null)));
        assertEquals(List.of("ORDERS", "CUSTOMERS"), tableNames(cache.getTables(null, null, null, null)));
        assertEquals(List.of("ORDERS"), tableNames(clone.getTables(null, null, null, null)));
        assertTrue(clone.isCacheValid(Tables, null, null, null));
    }

    @Test
    void cacheKeyAndCopySynchronized() {
        // The key upper-cases each part and ends each one with a NUL character; null becomes an
        // empty part.
        assertEquals("SHOP\0SALES\0ORDERS\0", MetadataCache.cacheKey("shop", "Sales", "orders"));
        assertEquals("\0SALES\0\0", MetadataCache.cacheKey(null, "sales", null));
        Map<String, Integer> source = new LinkedHashMap<>(Map.of("b", 1));
        source.put("a", 2);
        // The copy takes the entries present at call time in insertion order, so the later "c" is
        // missing.
        Map copy = MetadataCache.copySynchronized(source);
        source.put("c", 3);
        assertEquals(List.of("b", "a"), new ArrayList<>(copy.keySet()));
    }

    @Test
    void namesMatchLikePatternsIgnoringCase() {
        MetadataCache cache = cache(true);
        cache.addTables("SHOP", "SALES", tables("TABLE", "ORDER_1", "ORDERX1", "A.B", "AXB"));
        cache.addTables("store", "ARCHIVE", tables("TABLE", "ORDER_2", "order_2"));
        // s% matches catalogs SHOP and store, _ matches any one character including X, and both
        // spellings of ORDER_2 collapse into one entry shown as order_2.
        assertEquals(List.of("ORDER_1", "ORDERX1", "order_2"), tableNames(cache.getTables("s%", null, "order_%", null)));
        // The dot is literal, so AXB is not matched.
        assertEquals(List.of("A.B"), tableNames(cache.getTables(null, null, "a.b", null)));
        // Without a wildcard, SHO matches no catalog and the lookup is null.
        assertNull(cache.getTables("SHO", null, null, null));
    }

    @Test
    void invalidateDropsTheFullMarksOfItsRegionOnly() {
        MetadataCache cache = cache(true);
        cache.addCatalogs(catalogs("SHOP", "HR"));
        cache.loadEntries(Tables, null, null, null, Full);
        cache.loadEntries(Schemas, "SHOP", null, null, Full);
        cache.loadEntries(Catalogs, null, null, null, Full);
        cache.setTableMode(Tables, Full);
        // The duplicate is taken before invalidation, so it keeps every Full mark checked below.
        MetadataCache copy = cache.duplicate();
        // Only SHOP's marks are dropped; HR/SALES still answers with an empty array.
        cache.invalidate(Tables, "SHOP", "SALES", null);
        cache.invalidate(Schemas, "SHOP", null, null);
        assertNull(cache.getTables("SHOP", "SALES", "X", null));
        assertNull(cache.getSchemas("SHOP"));
        assertEquals(0, cache.getTables("HR", "SALES", "X", null).length);
        assertEquals(0, copy.getTables("SHOP", "SALES", "X", null).length);
        assertEquals(0, copy.getSchemas("SHOP").length);
        // Invalidating Catalogs drops the catalog list and its Full mark.
        cache.invalidate(Catalogs, null, null, null);
        assertNull(cache.getCatalogs());
    }
}

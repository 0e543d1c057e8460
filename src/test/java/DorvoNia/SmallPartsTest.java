/*
 * Tests several small components: BigIntHandler passes a stored value through and reports type
 * code -5, the java.sql.Types BIGINT constant; VarpType reports its name; RegexReplaceFunction
 * takes an optional occurrence argument; and MessageCatalog translates exact English templates
 * under MessageHelper.CATALOG_NAME. Each test builds its objects fresh, except that the catalog
 * tests share the static instance.
 */
package DorvoNia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SmallPartsTest {
    /**
     * These English templates are the lookup keys; translate matches their exact text, so a
     * changed character makes the lookup fall back to the input.
     */
    private static final String REQUIRED = "The field {0} is required to have a value in order to execute {1}.";
    private static final String ONE_OF = "The operation {0} expects one of the following as a value for the attribute {1}. The eligible values are: {2}.";
    private static final String SINGLE = "The operation {0} expects a single value for the attribute {1}. More than one value was provided.";
    private static final String AT_LEAST = "At least one attribute matching {0} is required to call the operation {1}.";

    @Test
    void bigIntHandler() {
        Long stored = 12345678901L;
        BigIntHandler handler = new BigIntHandler(new Connection(), new ConnectionContext());
        // assertSame requires the same Long instance back, with no conversion.
        assertSame(stored, handler.fetchValue(new RowData(stored)));
        assertEquals(-5, handler.getTypeCode());
    }

    @Test
    void varpAndDefaultTypes() {
        assertEquals("VARP", new VarpType().getName());
        assertNotNull(new DefaultDataType());
    }

    @Test
    void regexReplace() throws Exception {
        RegexReplaceFunction f = new RegexReplaceFunction();
        // Two arguments replace every match; a third argument "1" replaces only the second match,
        // counting from zero.
        assertEquals("xbcxbc", f.apply("abcabc", new String[] { "a", "x" }));
        assertEquals("abcxbc", f.apply("abcabc", new String[] { "a", "x", "1" }));
    }

    @Test
    void regexReplaceEdgeCases() throws Exception {
        RegexReplaceFunction f = new RegexReplaceFunction();
        // Non-numeric or negative occurrences replace every match, spaces around a number are
        // ignored, and an occurrence past the last match leaves the input unchanged.
        assertEquals("xbcxbc", f.apply("abcabc", new String[] { "a", "x", "one" }));
        assertEquals("abcxbc", f.apply("abcabc", new String[] { "a", "x", " 1 " }));
        assertEquals("abcabc", f.apply("abcabc", new String[] { "a", "x", "7" }));
        assertEquals("xbcxbc", f.apply("abcabc", new String[] { "a", "x", "-1" }));
        // An empty pattern turns "abcabc" into "x"; null input gives null and empty input gives
        // empty.
        assertEquals("x", f.apply("abcabc", new String[] { "", "x" }));
        assertEquals(null, f.apply(null, new String[] { "a", "x" }));
        assertEquals("", f.apply("", new String[] { "a", "x" }));
        // Too few arguments raise FunctionException with a message that starts with the function's
        // name.
        FunctionException e = assertThrows(FunctionException.class, () -> f.apply("abc", new String[] { "a" }));
        assertTrue(e.getMessage().startsWith("regexreplace: "), e.getMessage());
    }

    @Test
    void messageCatalogTranslate() {
        MessageCatalog catalog = MessageCatalog.instance;
        String name = MessageHelper.CATALOG_NAME;
        // Known templates come back translated with their placeholders kept; in some of them the
        // placeholder order changes.
        assertEquals("{1} \u3092\u5b9f\u884c\u3059\u308b\u306b\u306f\u3001\u30d5\u30a3\u30fc\u30eb\u30c9 {0} \u306b\u5024\u304c\u8a2d\u5b9a\u3055\u308c\u3066\u3044\u308b\u5fc5\u8981\u304c\u3042\u308a\u307e\u3059\u3002",
                catalog.translate(name, REQUIRED));
        assertEquals("\u64cd\u4f5c{0}\u306f\u3001\u5c5e\u6027{1}\u306e\u305f\u3081\u306b\u4ee5\u4e0b\u306e\u3044\u305a\u308c\u304b\u3092\u5fc5\u8981\u3068\u3057\u307e\u3059\u3002\u6709\u52b9\u5024:{2}",
                catalog.translate(name, ONE_OF));
        assertEquals("\u64cd\u4f5c{0}\u306f\u3001\u5c5e\u6027{1}\u306e\u305f\u3081\u306b1\u3064\u306e\u307f\u306e\u5024\u3092\u5fc5\u8981\u3068\u3057\u307e\u3059\u30021\u3064\u4ee5\u4e0a\u306e\u5024\u304c\u6307\u5b9a\u3055\u308c\u307e\u3057\u305f\u3002",
                catalog.translate(name, SINGLE));
        assertEquals("\u64cd\u4f5c{1}\u3092\u547c\u3073\u51fa\u3059\u306b\u306f\u3001{0}\u306b\u4e00\u81f4\u3059\u308b\u6700\u4f4e1\u3064\u306e\u5c5e\u6027\u304c\u5fc5\u8981\u3067\u3059\u3002",
                catalog.translate(name, AT_LEAST));
        // An unknown sentence, or a catalog name other than CATALOG_NAME, returns the input as is,
        // and a null catalog name throws NullPointerException.
        assertEquals("Unknown sentence.", catalog.translate(name, "Unknown sentence."));
        assertEquals(REQUIRED, catalog.translate("Other", REQUIRED));
        assertThrows(NullPointerException.class, () -> catalog.translate(null, REQUIRED));
    }

    @Test
    void messageCatalogNewException() {
        // newException translates first, then fills {0} with NAME and {1} with INSERT; with an
        // unknown catalog it formats the English template instead.
        SqlException e = MessageCatalog.newException(MessageHelper.CATALOG_NAME, REQUIRED, "NAME", "INSERT");
        assertEquals("INSERT \u3092\u5b9f\u884c\u3059\u308b\u306b\u306f\u3001\u30d5\u30a3\u30fc\u30eb\u30c9 NAME \u306b\u5024\u304c\u8a2d\u5b9a\u3055\u308c\u3066\u3044\u308b\u5fc5\u8981\u304c\u3042\u308a\u307e\u3059\u3002",
                e.getMessage());
        assertEquals("The field NAME is required to have a value in order to execute INSERT.",
                MessageCatalog.newException("Other", REQUIRED, "NAME", "INSERT").getMessage());
    }
}

/*
 * Holds one shared catalog that maps four English message templates to alternate text, and the
 * {0}, {1} and {2} placeholders reappear in each mapped value. The static instance is built when
 * the class loads, and newException passes it to MessageHelper as the message source. A lookup
 * succeeds only for the catalog named by MessageHelper.CATALOG_NAME; any other catalog, or an
 * unknown key, falls back to the key itself.
 */
package DorvoNia;

import java.util.Hashtable;

public class MessageCatalog implements MessageSource {
    public static MessageCatalog instance = new MessageCatalog();

    private Hashtable<String, String> messages = null;

    protected MessageCatalog() {
        messages = new Hashtable<>();

        messages.put(
                "The field {0} is required to have a value in order to execute {1}.",
                "{1} \u3092\u5b9f\u884c\u3059\u308b\u306b\u306f\u3001\u30d5\u30a3\u30fc\u30eb\u30c9 {0} \u306b\u5024\u304c\u8a2d\u5b9a\u3055\u308c\u3066\u3044\u308b\u5fc5\u8981\u304c\u3042\u308a\u307e\u3059\u3002");

        messages.put("The operation {0} expects one of the following as a value for the attribute {1}. The eligible values are: {2}.",
                "\u64cd\u4f5c{0}\u306f\u3001\u5c5e\u6027{1}\u306e\u305f\u3081\u306b\u4ee5\u4e0b\u306e\u3044\u305a\u308c\u304b\u3092\u5fc5\u8981\u3068\u3057\u307e\u3059\u3002\u6709\u52b9\u5024:{2}");

        messages.put("The operation {0} expects a single value for the attribute {1}. More than one value was provided.",
                "\u64cd\u4f5c{0}\u306f\u3001\u5c5e\u6027{1}\u306e\u305f\u3081\u306b1\u3064\u306e\u307f\u306e\u5024\u3092\u5fc5\u8981\u3068\u3057\u307e\u3059\u30021\u3064\u4ee5\u4e0a\u306e\u5024\u304c\u6307\u5b9a\u3055\u308c\u307e\u3057\u305f\u3002");

        messages.put("At least one attribute matching {0} is required to call the operation {1}.",
                "\u64cd\u4f5c{1}\u3092\u547c\u3073\u51fa\u3059\u306b\u306f\u3001{0}\u306b\u4e00\u81f4\u3059\u308b\u6700\u4f4e1\u3064\u306e\u5c5e\u6027\u304c\u5fc5\u8981\u3067\u3059\u3002");

    }

    // Returns the localized text for the key when the catalog matches; otherwise the key itself
    @Override
    public String translate(String catalog, String key) {
        // Starting from the key means an unmatched lookup returns the English template unchanged,
        // so translate with any other catalog name gives back the key as is.
        String result = key;
        // catalog is dereferenced here, so a null catalog throws NullPointerException before any
        // lookup.
        if (catalog.equals(MessageHelper.CATALOG_NAME)) {
            String message = messages.get(key);
            if (!StringUtils.isEmpty(message))
                result = message;
        }
        return result;
    }

    /**
     * Hands the shared instance to MessageHelper.buildException, with catalog, key and args passed
     * unchanged.
     */
    public static SqlException newException(String catalog, String key,
            Object... args) {
        return MessageHelper.buildException(instance, catalog, key, args);
    }

}

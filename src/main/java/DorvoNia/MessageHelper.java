package DorvoNia;

import java.text.MessageFormat;

public final class MessageHelper {
    public static final String CATALOG_NAME = "DorvoNia";

    private MessageHelper() {
    }

    /**
     * Translates the key in the catalog and fills its {n} placeholders from args.
     */
    public static SqlException buildException(MessageSource source, String catalog, String key, Object... args) {
        return new SqlException(MessageFormat.format(source.translate(catalog, key), args));
    }
}

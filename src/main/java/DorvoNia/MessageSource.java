/*
 * Looks up a message key in a named catalog; MessageHelper formats the result.
 */
package DorvoNia;

public interface MessageSource {
    String translate(String catalog, String key);
}

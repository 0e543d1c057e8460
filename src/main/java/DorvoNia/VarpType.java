/*
 * Package-private final type that passes the name VARP to NamedType's constructor.
 */
package DorvoNia;

final class VarpType extends NamedType {
    public VarpType() {
        super("VARP");
    }
}

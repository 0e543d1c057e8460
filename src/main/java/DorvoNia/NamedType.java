/*
 * Base for types that carry one name, fixed at construction and never changed.
 */
package DorvoNia;

public abstract class NamedType {
    private final String name;

    public NamedType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

/*
 * A table alias identified only by its name, fixed at creation.
 */
package DorvoNia;

public class TableAlias {
    private final String name;

    public TableAlias(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

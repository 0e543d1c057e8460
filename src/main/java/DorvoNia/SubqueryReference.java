/*
 * Holds the table alias a subquery refers to, fixed at construction and returned unchanged.
 */
package DorvoNia;

public class SubqueryReference {
    private final TableAlias aliasReference;

    public SubqueryReference(TableAlias aliasReference) {
        this.aliasReference = aliasReference;
    }

    /**
     * May be null.
     */
    public TableAlias getAliasReference() {
        return aliasReference;
    }
}

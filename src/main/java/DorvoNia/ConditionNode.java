package DorvoNia;

/**
 * A node of a condition tree, evaluated on the rows of a query.
 */
public interface ConditionNode {
    void bind(ConnectionContext context) throws Exception;

    void reset() throws Exception;

    boolean isNullable();

    boolean hasSubquery();

    boolean isSimple();

    SubqueryReference getSubquery();

    String getSubqueryAlias();
}

package DorvoNia;

/**
 * How an outer value reaches a data source: the tree of bindings, joined on a key column. The
 * connection is not kept: nothing reads it back.
 */
class PropagationPlan {
    private final ColumnBinding join;
    private final BindingTree tree;

    public PropagationPlan(ColumnBinding join, BindingTree tree, ConnectionContext connection) {
        this.join = join;
        this.tree = tree;
    }

    public ColumnBinding getJoin() {
        return join;
    }

    public BindingTree getTree() {
        return tree;
    }
}

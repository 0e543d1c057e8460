/*
 * An immutable triple: a column binding, the operator that compares it and its propagation kind.
 * BindingTree keeps a list of these, whose bound values propagate to its root.
 */
package DorvoNia;

class BindingComparison {
    private final ColumnBinding binding;
    private final ComparisonOperator operator;
    private final PropagationKind kind;

    public BindingComparison(ColumnBinding binding, ComparisonOperator operator, PropagationKind kind) {
        this.binding = binding;
        this.operator = operator;
        this.kind = kind;
    }

    public ColumnBinding getBinding() {
        return binding;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public PropagationKind getKind() {
        return kind;
    }
}

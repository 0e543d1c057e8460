package DorvoNia;

/**
 * The comparisons whose bound values propagate to the root binding.
 */
class BindingTree {
    private final ColumnBinding root;
    private final BindingComparisonList comparisons;

    public BindingTree(ColumnBinding root, BindingComparisonList comparisons) {
        this.root = root;
        this.comparisons = comparisons;
    }

    public ColumnBinding getRoot() {
        return root;
    }

    public BindingComparisonList getComparisons() {
        return comparisons;
    }
}

package DorvoNia;

/**
 * The key range an alias is read in: its key column and inclusiveness for each bound, and the
 * keys (ALIAS.COLUMN) of the outer columns that give the bounds.
 */
public class KeyRange {
    private final String lowerColumn;
    private final boolean includesLower;
    private final String upperColumn;
    private final boolean includesUpper;
    private final String[] columnKeys;

    public KeyRange(String lowerColumn, boolean includesLower, String upperColumn, boolean includesUpper, String... columnKeys) {
        this.lowerColumn = lowerColumn;
        this.includesLower = includesLower;
        this.upperColumn = upperColumn;
        this.includesUpper = includesUpper;
        this.columnKeys = columnKeys;
    }

    public String getLowerColumn() {
        return lowerColumn;
    }

    public String getUpperColumn() {
        return upperColumn;
    }

    public boolean includesLower() {
        return includesLower;
    }

    public boolean includesUpper() {
        return includesUpper;
    }

    public boolean containsColumn(String columnKey) {
        for (String key : columnKeys)
            if (NameUtil.sameName(key, columnKey))
                return true;
        return false;
    }

    /**
     * Hands the binding the lower or the upper bound's column and inclusiveness.
     */
    void applyTo(RangeColumnBinding binding, boolean lower) {
        if (lower)
            binding.setRange(lowerColumn, true, includesLower);
        else
            binding.setRange(upperColumn, false, includesUpper);
    }
}

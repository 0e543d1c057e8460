package DorvoNia;

import java.util.Map;
import java.util.TreeMap;

/**
 * The key range each alias is read in, by alias name ignoring case.
 */
public class RangeRegistry {
    private final Map<String, KeyRange> ranges = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public void setRange(TableAlias alias, KeyRange range) {
        ranges.put(alias.getName(), range);
    }

    public KeyRange getRange(TableAlias alias) {
        return ranges.get(alias.getName());
    }

    public boolean hasRanges(TableAlias alias) {
        return getRange(alias) != null;
    }
}

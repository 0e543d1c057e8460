package DorvoNia;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What the engine tells buildFilter about the filter being built: whether it is already applied,
 * a replacement (such as a BatchStrategy) for a condition, and the nodes kept out of a clause.
 */
class FilterContext {
    private boolean filterApplied;
    private final Map<SqlCondition, Object> replacements = new HashMap<>();
    private final Map<ClauseType, Set<ConditionNode>> excluded = new EnumMap<>(ClauseType.class);

    public boolean isFilterApplied() {
        return filterApplied;
    }

    public void setFilterApplied(boolean filterApplied) {
        this.filterApplied = filterApplied;
    }

    public Object getReplacement(SqlCondition condition) {
        return replacements.get(condition);
    }

    public void setReplacement(SqlCondition condition, Object replacement) {
        replacements.put(condition, replacement);
    }

    /**
     * The nodes kept out of that clause's filter, empty when none.
     */
    public Set<ConditionNode> getClauseFilter(ClauseType clause) {
        return excluded.getOrDefault(clause, Collections.emptySet());
    }

    public void exclude(ClauseType clause, ConditionNode node) {
        excluded.computeIfAbsent(clause, k -> new HashSet<>()).add(node);
    }
}

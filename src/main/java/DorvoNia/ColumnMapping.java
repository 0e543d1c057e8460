package DorvoNia;

import java.util.HashMap;

/**
 * Columns of one alias mapped to the columns that replace them in a filter.
 */
class ColumnMapping extends HashMap<ColumnOperand, ColumnOperand> {
}

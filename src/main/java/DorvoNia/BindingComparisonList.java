/*
 * A named ArrayList of BindingComparison that adds no members of its own.
 */
package DorvoNia;

import java.util.ArrayList;

class BindingComparisonList extends ArrayList<BindingComparison> {
}

/*
 * Logical operators that join conditions; And is the only one.
 */
package DorvoNia;

public enum LogicalOperator {
    And
}

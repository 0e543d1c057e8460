/*
 * The clauses FilterContext can keep nodes out of; only Where.
 */
package DorvoNia;

enum ClauseType {
    Where
}

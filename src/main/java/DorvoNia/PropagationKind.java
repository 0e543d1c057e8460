/*
 * The propagation kinds; value propagation is the only one defined.
 */
package DorvoNia;

enum PropagationKind {
    ValuePropagation
}

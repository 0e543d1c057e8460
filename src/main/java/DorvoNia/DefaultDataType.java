/*
 * Adds nothing to BaseDataType, so it inherits all behavior unchanged.
 */
package DorvoNia;

public class DefaultDataType extends BaseDataType {

}

/*
 * An empty abstract base type that declares no members of its own.
 */
package DorvoNia;

public abstract class BaseDataType {
}

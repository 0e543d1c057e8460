/*
 * Abstract base for StringFunction implementations, adding nothing to the interface.
 */
package DorvoNia;

public abstract class StringFunctionBase implements StringFunction {
}

/*
 * Transforms one string value using extra string arguments; may throw FunctionException.
 */
package DorvoNia;

public interface StringFunction {
    String apply(String value, String[] args) throws FunctionException;
}

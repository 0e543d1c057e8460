/*
 * Gives a function the settings Properties it runs with.
 */
package DorvoNia;

import java.util.Properties;

interface FunctionContext {
    Properties getSettings();
}

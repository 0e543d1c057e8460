/*
 * A FunctionContext that hands back the Properties it was built with.
 */
package DorvoNia;

import java.util.Properties;

class DefaultFunctionContext implements FunctionContext {
    private final Properties settings;

    DefaultFunctionContext(Properties settings) {
        this.settings = settings;
    }

    @Override
    public Properties getSettings() {
        return settings;
    }
}

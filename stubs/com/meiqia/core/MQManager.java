/* Stand-in for Meiqia's core manager (com.meiqia.core.MQManager): the customer-service chat is not served here. */
package com.meiqia.core;

public class MQManager {

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}

/*
 * A single configuration value, LIVE_MODE, which the tests hand to the application's setConfig.
 */
package config;

public enum AppConfig {
    LIVE_MODE
}

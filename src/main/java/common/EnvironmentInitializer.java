/*
 * Holds one shared environment whose cache directory name and server URL are read once from string
 * resources. getInstance returns null until initDefaultEnvironment or initDemoEnvironment runs.
 * Each init call builds a new instance that replaces the last one.
 */
package common;

import android.content.res.Resources;

import com.pelsatro.goddess.publics.TVApplication;

import res.StringIds;

/**
 * The environment that the app runs against: its cache directory name and its server address,
 * both read from string resources.
 */
public class EnvironmentInitializer {
    private static EnvironmentInitializer instance;

    private final String cacheDirName;
    /**
     * playLive fetches the channel list from this address.
     */
    private final String serverUrl;

    private EnvironmentInitializer(int cacheDirNameId, int serverUrlId) {
        // TVApplication's resources must be available when an init method runs.
        Resources resources = TVApplication.getAppResources();
        cacheDirName = resources.getString(cacheDirNameId);
        serverUrl = resources.getString(serverUrlId);
    }

    public static void initDefaultEnvironment() {
        instance = new EnvironmentInitializer(StringIds.cache_dir_name, StringIds.server_url);
    }

    public static void initDemoEnvironment() {
        instance = new EnvironmentInitializer(StringIds.demo_cache_dir_name, StringIds.demo_server_url);
    }

    public static EnvironmentInitializer getInstance() {
        return instance;
    }

    public String getCacheDirName() {
        return cacheDirName;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}

package com.gi.playinglibrary.ads;

/**
 * Holds the StartApp ads settings. No config is loaded yet, so getConfig() gives null and the
 * splash passes StartApp on as disabled.
 */
public class StartappConfigManager {

    private static StartappConfigManager instance;

    /**
     * Never assigned in this class, so getConfig always returns null.
     */
    private StartappConfig config;

    /**
     * Created on the first call. Later calls return the same instance.
     */
    public static StartappConfigManager getInstance() {
        if (instance == null) {
            instance = new StartappConfigManager();
        }
        return instance;
    }

    public StartappConfig getConfig() {
        return config;
    }

    public static class StartappConfig {
        /**
         * A Boolean object that starts as false, so getEnabled gives false rather than null on a
         * new config.
         */
        private Boolean enabled = false;
        private String id;
        private String key;
        private String time;

        public Boolean getEnabled() {
            return enabled;
        }

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getTime() {
            return time;
        }
    }
}

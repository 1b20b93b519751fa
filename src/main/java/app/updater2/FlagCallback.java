package app.updater2;

/**
 * Callback to handle respective flags
 */
public interface FlagCallback {
    /**
     * @param key key of the flag
     * @param value value of the flag
     */
    void onFlagChanged(String key, boolean value);

}// End of interface

/*
 * Read-only after parsing: Gson writes the private fields by reflection, so their names must match
 * the JSON keys exactly.
 */
package models;

/**
 * One entry of the app list served at AppUtils.serverUrl; Gson fills the fields by name.
 */
public class AppInfo {
    private String app_name;
    private String app_logo;
    private String app_link;

    public String getApp_name() {
        return app_name;
    }

    public String getApp_logo() {
        return app_logo;
    }

    public String getApp_link() {
        return app_link;
    }
}

/*
 * Small working replacement for the u2020 runtime-permissions library (not served by any
 * registry): what Permissions.ensureEach reports.
 */
package com.u2020.sdk.permissions;

public interface PermissionsObserver {

    /** Called once for each permission asked for, in order. */
    void onNext(Permission permission);

    /** Called when every permission is granted. */
    void onGranted();

    /** Called when at least one permission is denied. */
    void onDenied();

    /** Called last, with the first denied permission's name, or "" when none is denied. */
    void onComplete(String permission);
}

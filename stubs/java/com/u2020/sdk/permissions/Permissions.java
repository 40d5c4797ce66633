/*
 * Small working replacement for the u2020 runtime-permissions library (not served by any
 * registry): asks the system for the permissions not yet granted through a headless fragment,
 * then reports each one to a PermissionsObserver.
 */
package com.u2020.sdk.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class Permissions {

    private static final String TAG = "u2020_permissions";
    private static final int REQUEST_CODE = 2020;
    private final Activity activity;

    public Permissions(Activity activity) {
        this.activity = activity;
    }

    public void ensureEach(PermissionsObserver observer, String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            report(observer, permissions, new String[0], new int[0]);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        fragment.observer = observer;
        fragment.permissions = permissions;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    private void report(PermissionsObserver observer, String[] permissions, String[] asked, int[] results) {
        String denied = "";
        for (String permission : permissions) {
            boolean granted = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            for (int i = 0; i < asked.length && i < results.length; i++) {
                if (asked[i].equals(permission)) {
                    granted = results[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            observer.onNext(new Permission(permission, granted,
                    activity.shouldShowRequestPermissionRationale(permission)));
            if (!granted && denied.isEmpty()) {
                denied = permission;
            }
        }
        if (denied.isEmpty()) {
            observer.onGranted();
        } else {
            observer.onDenied();
        }
        observer.onComplete(denied);
    }

    /** Receives the system's answer, reports it and removes itself. */
    public static class RequestFragment extends Fragment {
        Permissions owner;
        PermissionsObserver observer;
        String[] permissions;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            if (requestCode != REQUEST_CODE || owner == null) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            owner.report(observer, permissions, asked, results);
        }
    }
}

// Stand-in for the XXPermissions library (com.hjq.permissions), written from this app's calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runtime permission requests: {@code XXPermissions.with(activity).permission(...).request(callback)}.
 * From a FragmentActivity the system answer comes back through a headless fragment.
 */
public final class XXPermissions {

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    /** Adds permissions to ask for. */
    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        return this;
    }

    /**
     * Calls back at once when all are granted; otherwise asks the user and calls back with the
     * answer (onGranted for the granted ones, onDenied for the rest).
     */
    public void request(OnPermissionCallback callback) {
        // Nothing checks the manifest here. XXPermissions, in debug mode, throws when a requested
        // permission is not declared in the manifest.
        List<String> denied = getDenied(mContext, mPermissions.toArray(new String[0]));
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(mPermissions), true);
            return;
        }
        Activity activity = findActivity(mContext);
        if (activity instanceof FragmentActivity) {
            PermissionFragment.request((FragmentActivity) activity, mPermissions, callback);
            return;
        }
        // No way to hear the answer: ask anyway and report the current state.
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), PermissionFragment.REQUEST_CODE);
        }
        deliver(activity, mPermissions, denied, callback);
    }

    public static boolean isGranted(Context context, String... permissions) {
        return getDenied(context, permissions).isEmpty();
    }

    /** The given permissions that are not granted. */
    public static List<String> getDenied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** Opens this app's page in the system settings, where permissions can be granted. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        // The permissions argument is ignored and the app details page always opens. XXPermissions
        // chooses the page from the permissions, for example a dedicated settings page for special
        // permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    static void deliver(Activity activity, List<String> requested, List<String> denied, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>(requested);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            for (String permission : denied) {
                if (activity == null || !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    never = true;
                }
            }
            callback.onDenied(denied, never);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Headless fragment that asks for the permissions and removes itself on the answer.
     */
    public static final class PermissionFragment extends Fragment {

        static final int REQUEST_CODE = 1025;

        private List<String> mPermissions = Collections.emptyList();
        private OnPermissionCallback mCallback;

        static void request(FragmentActivity activity, List<String> permissions, OnPermissionCallback callback) {
            PermissionFragment fragment = new PermissionFragment();
            fragment.mPermissions = new ArrayList<>(permissions);
            fragment.mCallback = callback;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
            fragment.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mCallback == null) {
                // Recreated by the system: nobody waits for the answer any more.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            OnPermissionCallback callback = mCallback;
            mCallback = null;
            FragmentActivity activity = getActivity();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null || activity == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            if (permissions.length == 0) {
                // The request was cancelled: everything asked for counts as denied.
                denied.addAll(mPermissions);
            }
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            deliver(activity, mPermissions, denied, callback);
        }
    }
}

package com.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.common.annotation.AfterPermissionGranted;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限工具类. Two ways to use it:
 * <ul>
 * <li>requestPermission(host, requestCode, PermissionCallback): the request code names the
 * permissions (1 = location); the callback is kept until the host forwards the result to
 * onRequestPermissionsResult(requestCode, permissions, grantResults).</li>
 * <li>requestPermissions(host, rationale, requestCode, perms...): the host forwards the result to
 * onRequestPermissionsResult(requestCode, permissions, grantResults, host); a host that implements
 * PermissionCallbacks hears of the granted and the denied permissions, and once all are granted
 * its methods annotated {@code @AfterPermissionGranted(requestCode = requestCode)} run again.</li>
 * </ul>
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public interface PermissionCallbacks {
        void onPermissionsGranted(List<String> perms);

        void onPermissionsDenied(List<String> perms);
    }

    /**
     * Callbacks of the requests still waiting for their result, by request code.
     */
    private static final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();

    /**
     * The permissions a request code stands for.
     */
    private static String[] permissionsOf(int requestCode) {
        switch (requestCode) {
            case 1:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION};
            default:
                throw new IllegalArgumentException("no permissions for request code " + requestCode);
        }
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls onGranted at once when the permissions are held, else asks the user.
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionCallback callback) {
        String[] perms = permissionsOf(requestCode);
        if (hasPermissions(activity, perms)) {
            callback.onGranted();
        } else {
            pendingCallbacks.put(requestCode, callback);
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    public static void requestPermission(Fragment fragment, int requestCode, PermissionCallback callback) {
        String[] perms = permissionsOf(requestCode);
        if (hasPermissions(fragment.getContext(), perms)) {
            callback.onGranted();
        } else {
            pendingCallbacks.put(requestCode, callback);
            fragment.requestPermissions(perms, requestCode);
        }
    }

    /**
     * Runs the waiting PermissionCallback of requestCode: onGranted when every permission was
     * granted, else onDenied.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        pendingCallbacks.remove(requestCode);
        if (grantResults.length > 0 && allGranted(grantResults)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * Asks for perms; when the user has turned them down before, the rationale is shown first.
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        showRationale(activity, rationale, activity, perms, new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(activity, perms, requestCode);
            }
        });
    }

    public static void requestPermissions(final Fragment fragment, String rationale, final int requestCode,
                                          final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= fragment.shouldShowRequestPermissionRationale(perm);
        }
        if (!showRationale) {
            fragment.requestPermissions(perms, requestCode);
            return;
        }
        showRationale(fragment.getActivity(), rationale, fragment, perms, new Runnable() {
            @Override
            public void run() {
                fragment.requestPermissions(perms, requestCode);
            }
        });
    }

    /**
     * The rationale dialog: OK goes on to the system request, cancel counts as a denial.
     */
    private static void showRationale(Context context, String rationale, final Object receiver,
                                      final String[] perms, final Runnable request) {
        new AlertDialog.Builder(context)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (receiver instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) receiver).onPermissionsDenied(Arrays.asList(perms));
                        }
                    }
                })
                .show();
    }

    /**
     * Tells the receiver (a PermissionCallbacks) which permissions were granted and which denied;
     * when all were granted, runs its methods annotated @AfterPermissionGranted(requestCode = requestCode).
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object receiver) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (receiver instanceof PermissionCallbacks) {
            if (!granted.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsGranted(granted);
            }
            if (!denied.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsDenied(denied);
            }
        }
        if (!granted.isEmpty() && denied.isEmpty()) {
            runAnnotatedMethods(receiver, requestCode);
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        for (Class<?> cls = receiver.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                if (annotation != null && annotation.requestCode() == requestCode
                        && method.getParameterTypes().length == 0) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }

    private static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

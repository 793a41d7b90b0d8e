/*
 * Around advice for methods tagged @Permissions. It needs a live top activity from
 * ActivityStackManager. If every listed permission is already granted, it runs the method at once;
 * otherwise it requests them through XXPermissions and runs the method from the grant callback
 * only on a full grant. When the missing permissions form one of a few known storage, camera or
 * audio sets, a MessageDialog with a matching title and message comes first and the request is
 * made from its listener; other sets are requested directly.
 */
package com.chat.laty.aop;

import android.app.Activity;
import android.util.Log;

import com.chat.laty.R;
import com.chat.laty.helper.ActivityStackManager;
import com.chat.laty.ui.dialog.MessageDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 动态权限申请的切面
 */


@Aspect
public class PermissionsAspect {
    /**
     * Log tag for the messages this aspect writes while choosing a path.
     */
    private static String TAG = "PermissionsAspect";


    /**
     * 找到处理的切点
     */
    @Pointcut("execution(@com.chat.laty.aop.Permissions * *(..))")
    public void method() {
    }

    @Around("method() && @annotation(permissions)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, Permissions permissions) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        // With no live top activity there is nothing to request from, so the method is silently
        // not run.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        String[] requestPermissions = permissions.value();
        // 检查申请的权限是否已经申请成功
        // Everything is already granted, so the method runs at once. Exceptions it throws are
        // printed, not rethrown.
        if (XXPermissions.isGranted(activity, requestPermissions)) {
            Log.e(TAG, "权限通过================================");
            try {
                // 让执行的方法继续执行
                joinPoint.proceed();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return;
        }

        // 判断权限是否已经禁止，如果禁止就弹窗申请
        List<String> deniedList = XXPermissions.getDenied(activity, requestPermissions);
        String title = null;
        String message = null;
        boolean isDeniedPermissions = false;
        // deniedList holds the requested permissions not yet granted, and its size and members
        // pick the dialog text. Example: requesting read storage, write storage and camera with
        // only camera missing gives size 1 and the camera text. With all three missing, size 3
        // gives the storage/camera text.
        if (deniedList.size() == 1) {

            if (deniedList.contains(Permission.RECORD_AUDIO)) {

                isDeniedPermissions = true;
                title = "开启录音权限";
                message = "开启录音权限，以正常应用录音";
            } else if (deniedList.contains(Permission.CAMERA)) {

                isDeniedPermissions = true;
                title = "开启相机权限";
                message = "开启相机权限，以正常应用拍照/录像，上传发布作品";
            }

        } else if (deniedList.size() == 2) {

            // The two size-2 pairs are checked in order. Any other pair, such as camera plus
            // audio, sets no text and falls through to a direct request.
            if (deniedList.contains(Permission.READ_EXTERNAL_STORAGE) && deniedList.contains(Permission.WRITE_EXTERNAL_STORAGE)) {

                isDeniedPermissions = true;
                title = "开启存储权限";
                message = "开启存储权限，以正常观看视频、发布作品、上传图片";
            } else if (deniedList.contains(Permission.WRITE_EXTERNAL_STORAGE) && deniedList.contains(Permission.RECORD_AUDIO)) {

                isDeniedPermissions = true;
                title = "开启存储/录音权限";
                message = "开启存储/录音权限，以正常录音并存储，上传录音";
            }

        } else if (deniedList.size() == 3) {

            if (deniedList.contains(Permission.READ_EXTERNAL_STORAGE) && deniedList.contains(Permission.WRITE_EXTERNAL_STORAGE) && deniedList.contains(Permission.CAMERA)) {
                isDeniedPermissions = true;
                title = "开启存储/相机权限";
                message = "开启存储/相机权限，以正常拍照/录像并存储，上传图片视频，发布作品";
            }
        }
        // 如果权限没禁止，就不弹窗直接申请权限,否在就弹窗提示
        if (!isDeniedPermissions) {
            // No known set matched, so the request is made at once without an explanation dialog.
            Log.e(TAG, "不提示，直接申请权限================================");

            XXPermissions.with(activity).permission(requestPermissions).
                    request(new OnPermissionCallback() {

                        // 拒绝权限的方法处理
                        @Override
                        public void onDenied(List<String> deniedPermissions, boolean never) {

                            // never is true when the user chose not to be asked again, so a plain
                            // retry would not prompt; the denied list is sent to the permission
                            // settings page instead.
                            if (never) {
                                ToastUtils.show(R.string.common_permission_fail);
                                //如果用户设置了不在访问并且拒绝授予权限
                                XXPermissions.startPermissionActivity(activity, deniedPermissions);
                            } else {
                                ToastUtils.show(R.string.common_permission_hint);
                            }
                        }

                        // 申请权限成功的方法处理
                        @Override
                        public void onGranted(List<String> grantedList, boolean all) {
                            // A partial grant leaves the method unrun and shows nothing; proceed
                            // happens only when all requested permissions were granted.
                            if (!all) {
                                return;
                            }
                            // proceed is called from the permission callback, so the method runs
                            // on the permission result rather than inside the original call.
                            try {
                                // 让执行的方法继续执行
                                joinPoint.proceed();
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }

                    });
        } else {
            Log.e(TAG, "弹窗确认申请权限================================");
            // A known set matched: show the title and message first. The request below is made
            // only when the dialog's listener fires.
            new MessageDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setListener((dialog) -> {
                        XXPermissions.with(activity).permission(requestPermissions).
                                request(new OnPermissionCallback() {
                                    @Override
                                    public void onDenied(List<String> deniedPermissions, boolean never) {
                                        // Same denial handling as the direct path above.
                                        if (never) {
                                            ToastUtils.show(R.string.common_permission_fail);
                                            //如果用户设置了不在访问并且拒绝授予权限
                                            XXPermissions.startPermissionActivity(activity, deniedPermissions);
                                        } else {
                                            ToastUtils.show(R.string.common_permission_hint);
                                        }
                                    }

                                    @Override
                                    public void onGranted(List<String> grantedList, boolean all) {
                                        // Same rule as the direct path: only a full grant runs the
                                        // method.
                                        if (!all) {
                                            return;
                                        }
                                        try {
                                            // 让执行的方法继续执行
                                            joinPoint.proceed();
                                        } catch (Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    }

                                });
                    })
                    .show();
        }


    }
}

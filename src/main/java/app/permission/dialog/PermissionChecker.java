/*
 * Checks whether the runtime permissions the init flow needs are held, requests the missing ones,
 * and reacts to the answer. When every required permission is held it continues the game's init
 * flow; otherwise it asks again or shows a dialog that cannot be cancelled. Which permissions are
 * required depends on the init parameters: a flag of "1" needs only external storage, and any
 * other value also needs phone state. The dialog's two click listeners share this checker's
 * activity and dialog fields: they dismiss the stored dialog and then retry or open the app's
 * settings page. A fully granted answer also runs, by reflection, every no-argument method
 * annotated with the matching request code.
 */
package app.permission.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import app.platform.BaseGameApi;
import app.sdk.helper.SdkHelper;
import app.permission.request.ActivityPermissionRequester;
import app.permission.request.LegacyPermissionRequester;

import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * @title 权限检查.用于检查和请求必须的权限.
 *
 */
public class PermissionChecker implements PermissionResultListener{

    /**
     * Host activity, used for permission checks, as the requester target, as the dialog's context,
     * and by SettingsClickListener to open settings.
     */
    public Activity activity;
    /**
     * Its handleInitFlow is called once an answer leaves all required permissions held.
     */
    public BaseGameApi initFlow;
    public InitParams initParams;
    /**
     * Set anew each time a denied answer builds the dialog; both click listeners dismiss it
     * through this field, so it must be set before either button is clicked.
     */
    public AlertDialog dialog;

    /**
     * initParams must return a non-null phone-permission flag, since hasAllPermissions and
     * requestPermissions both call equals on it.
     */
    public PermissionChecker(BaseGameApi initFlow, Activity activity, InitParams initParams) {
        this.initFlow =initFlow;
        this.activity =activity;
        this.initParams=initParams;
    }
    /**
     * Returns true only when every required permission is held: with flag "1" that is external
     * storage alone, and with any other value it is both phone state and external storage. For
     * example, flag "0" with storage granted but phone state missing yields false.
     */
    public boolean hasAllPermissions() {
        if(this.initParams.getIsPhonePermission().equals("1")){
            if (SdkHelper.hasPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                return true;
            }
        }else{
            if (SdkHelper.hasPermissions(this.activity, new String[]{Manifest.permission.READ_PHONE_STATE}) && SdkHelper.hasPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                return true;
            }
        }
        return false;
    }
    /**
     * Requests what hasAllPermissions requires and skips permissions already held; below API 23
     * the legacy requester is chosen, otherwise ActivityCompat. Outside flag "1", phone state and
     * storage go out as two separate requests, both with code 3003.
     */
    public void requestPermissions() {
        if(this.initParams.getIsPhonePermission().equals("1")){
            this.requestStoragePermission();
        }else{
            if (!SdkHelper.hasPermissions(this.activity, new String[]{Manifest.permission.READ_PHONE_STATE})) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    (new LegacyPermissionRequester(this.activity)).requestPermissions(3003, new String[]{Manifest.permission.READ_PHONE_STATE});
                } else {
                    (new ActivityPermissionRequester(this.activity)).requestPermissions(3003, new String[]{Manifest.permission.READ_PHONE_STATE});
                }
            }
            this.requestStoragePermission();
        }
    }
    /**
     * Requests external storage alone, with code 3003, if it is not yet held. The reflective
     * lookup in onRequestPermissionsResult matches the annotation value 2730 against the answer's
     * request code.
     */
    @PermissionRequestAnnotation(2730)
    public final void requestStoragePermission() {
        if (!SdkHelper.hasPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                (new LegacyPermissionRequester(this.activity)).requestPermissions(3003, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                (new ActivityPermissionRequester(this.activity)).requestPermissions(3003, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        }
    }
    /**
     * Receives the answer to a request, splits the permissions by grant result and acts on the
     * outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The only listener handled is this checker, so the loop below runs exactly once.
        PermissionResultListener[] targets = new PermissionResultListener[]{this};
        ArrayList grantedPermissions = new ArrayList();
        ArrayList deniedPermissions = new ArrayList();

        // Assumes grantResults is at least as long as permissions. An empty answer, as when a
        // request is interrupted, leaves both lists empty, and nothing below runs. Example:
        // [READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE] with results [0, -1] puts phone state in
        // granted and storage in denied.
        for(int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
            }
        }

        int targetCount = targets.length;

        for(int j = 0; j < targetCount; ++j) {
            PermissionResultListener target = targets[j];
            // Any grant either continues the init flow, if all required permissions are now held,
            // or requests the remaining ones again. With the mixed example above, this branch and
            // the denied branch both run, so a new request is sent and the dialog is also shown.
            if (!grantedPermissions.isEmpty() && target instanceof PermissionChecker) {
                if(((PermissionChecker)target).hasAllPermissions()){
                    ((PermissionChecker)target).initFlow.handleInitFlow();
                    LogUtil.w("权限跳转完成2");
                }else{
                    ((PermissionChecker)target).requestPermissions();
                }
            }
            // A denial shows the dialog only while required permissions are still missing; a
            // denied permission that is not required, such as phone state under flag "1", triggers
            // nothing here.
            if (!deniedPermissions.isEmpty() && target instanceof PermissionChecker) {
                // The dialog cannot be cancelled. "马上开启" (negative) opens settings and "取消"
                // (positive) retries the request. The buttons exist only after show().
                if (!((PermissionChecker)target).hasAllPermissions()) {
                    ((PermissionChecker)target).dialog = new AlertDialog.Builder(((PermissionChecker)target).activity).setMessage("程序需要开启所有权限才能正常运行！请打开设置界面-权限管理，开启所有权限！").setCancelable(false).setNegativeButton("马上开启", new SettingsClickListener((PermissionChecker)target)).setPositiveButton("取消", new RetryClickListener((PermissionChecker)target)).create();
                    ((PermissionChecker)target).dialog.show();
                    ((PermissionChecker)target).dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ff7f50"));
                    ((PermissionChecker)target).dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ff7f50"));
                }
            }
            // Reached only when every permission in this answer was granted; methods annotated
            // with this requestCode are then run.
            if (!grantedPermissions.isEmpty() && deniedPermissions.isEmpty()) {
                Class classType = target.getClass();
                boolean hasViews = false;

                // A class name ending in "_" that implements HasViews counts as a generated
                // subclass; if that library is absent, ClassNotFoundException leaves hasViews
                // false.
                if (target.getClass().getSimpleName().endsWith("_")) {
                    try {
                        Class hasViewsClass = Class.forName("org.androidannotations.api.view.HasViews");
                        hasViews = hasViewsClass.isInstance(target);
                    } catch (ClassNotFoundException ignored) {
                        ;
                    }
                }

                // AndroidAnnotations 生成的子类从其父类开始查找
                if (hasViews) {
                    classType = classType.getSuperclass();
                }

                // 逐级向上执行与请求码匹配的注解方法
                while (classType != null) {
                    Method[] methods;
                    int methodCount;
                    Method method;

                    // getDeclaredMethods includes private methods but not inherited ones, which is
                    // why each superclass is searched in turn until getSuperclass returns null.
                    methods = classType.getDeclaredMethods();
                    methodCount = methods.length;

                    for(int k = 0; k < methodCount; ++k) {
                        method = methods[k];
                        PermissionRequestAnnotation annotation = method.getAnnotation(PermissionRequestAnnotation.class);
                        if (annotation != null && annotation.value() == requestCode) {
                            Class[] parameterTypes = method.getParameterTypes();
                            // An annotated method with any parameter aborts the whole callback
                            // with a RuntimeException; only the parameter count is checked.
                            if (parameterTypes.length > 0) {
                                throw new RuntimeException("Cannot execute method " + method.getName() + " because it is non-void method and/or has input parameters.");
                            }

                            // Private methods are made accessible first. Exceptions from the call
                            // are logged and swallowed, so one failing method does not stop the
                            // rest.
                            try {
                                if (!method.isAccessible()) {
                                    method.setAccessible(true);
                                }

                                method.invoke(target, new Object[0]);
                            } catch (IllegalAccessException e) {
                                Log.e("jill", "runDefaultMethod:IllegalAccessException", e);
                            } catch (InvocationTargetException e) {
                                Log.e("jill", "runDefaultMethod:InvocationTargetException", e);
                            }
                        }
                    }

                    classType = classType.getSuperclass();
                }
            }
        }
    }
}

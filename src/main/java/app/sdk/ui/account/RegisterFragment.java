/*
 * Account registration screen. createContentView inflates the layout and binds its widgets,
 * initData wires the clicks and fills the account and password fields with random hints, and
 * handleCustomClick routes each click by view id. On register, the typed input (or the hints, when
 * both fields are blank) is checked and posted through HttpUtils.postRegister.
 * RegisterResultHandler then acts on a 200 response: it saves a PNG screenshot of the login area,
 * named after the account, into an external folder and asks the media scanner to index it.
 * Layouts, view ids and strings are all looked up by resource name.
 */
package app.sdk.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbetix.sdk.api.network.HttpUtils;
import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.http.api.ResponseData;

import app.util.ResourceUtil;
import com.xy.sdk.mysdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterFragment extends KefuTitleFragment {

    /**
     * 输入的账号
     */
    public EditText accountEt;
    /**
     * 输入的密码
     */
    public EditText passwordEt;
    /**
     * 眼睛显示隐藏密码
     */
    public ImageView togglePwdIv;
    /**
     * 密码是否隐藏标志
     */
    public boolean passwordHidden = true;
    public TextView userAgreementTv;
    public TextView privacyTv;
    public CheckBox agreementCheck;
    public Button loginBtn;
    public TextView phoneRegisterTv;
    public TextView loginTv;
    /**
     * Shared static context passed to HttpUtils.postRegister and to RegisterResultHandler; this
     * class only reads it, so it has to hold a value before the register button is pressed.
     */
    public static Context appContext;
    /**
     * Root container; initData makes it focusable so it can hold focus.
     */
    public LinearLayout layoutRoot;


    /**
     * Compares the clicked id with ids resolved by name on every call. Nothing runs while host is
     * null, so even the password toggle is ignored then.
     */
    @Override
    public void handleCustomClick(int viewId) {
        if (host == null) {
            LogUtil.d("mCallback == null");
            return;
        }
        //快速按手机号注册
        if (viewId == getViewIdByName("xy_register_tv_phone")) {
            host.showPhoneRegisterView();

            //已有账号去登录的点击事件
        } else if (viewId == getViewIdByName("xy_register_tv_login")) {
            // Going to login also needs the agreement box checked; otherwise the xy_dialog_yhxy
            // string is shown as a toast.
            if (!agreementCheck.isChecked()) {
                host.showToast(getString(getStringIdByName("xy_dialog_yhxy")));
                return;
            }
            host.showLoginView();

            //注册的点击事件
        } else if (viewId == getViewIdByName("xy_register_btn_login")) {
            // The debounce runs first, so a quick second tap is dropped before any validation or
            // request.
            if (ResourceUtil.isFastClick()) {
                return;
            }
            if (!agreementCheck.isChecked()) {
                host.showToast(getString(getStringIdByName("xy_dialog_yhxy")));
                return;
            }

            String accountStr = accountEt.getText().toString().trim();
            String pwdStr = passwordEt.getText().toString().trim();

            //判空，使用hint值进行注册
            if (TextUtils.isEmpty(accountStr) && TextUtils.isEmpty(pwdStr)) {
                // Hints replace the input only when both fields are blank; a blank account with a
                // typed password is rejected below. Hints equal to the placeholder strings count
                // as empty, so generated hints such as those set in initData are what get
                // submitted.
                accountStr = accountEt.getHint().toString().trim();
                if (accountStr.equals(getString(getStringIdByName("xy_fragment_register_account_qsrzh")))||accountStr.equals(getString(getStringIdByName("xy_fragment_resetpwd_sjhbnwk")))) {
                    accountStr = "";
                }
                pwdStr = passwordEt.getHint().toString().trim();
                if (pwdStr.equals(getString(getStringIdByName("xy_login_et_pwd")))) {
                    pwdStr = "";
                }
            }
            if (TextUtils.isEmpty(accountStr)) {
                host.showToast(getString(getStringIdByName("xy_fragment_register_account_qsrzh")));
                return;
            } else {
                // The account must contain at least one ASCII letter somewhere. For example,
                // "abc123" passes and "123456" is rejected. Generated hints start with "x", so
                // they always pass.
                Pattern pattern = Pattern.compile(".*[a-zA-Z]+.*");    //匹配字母
                Matcher m = pattern.matcher(accountStr);
                if (!m.matches()) {
                    host.showToast(getString(getStringIdByName("xy_fragment_register_account_zhbxbhygzm")));
                    return;
                }
            }
            // The password needs at least 6 characters after trimming. For example, "12345" is
            // rejected and "123456" passes.
            if (TextUtils.isEmpty(pwdStr) || pwdStr.length() < 6) {
                host.showToast(getString(getStringIdByName("xy_fragment_resetpwd_mmcdbns")));
                return;
            }

            // json is the request body. params is a separate object handed to the result handler,
            // which reads user_name from it to name the screenshot. A JSONException is only
            // printed and the request is still sent.
            JSONObject json = new JSONObject();
            JSONObject params = new JSONObject();
            try {
                json.put("user_name", accountStr);
                json.put("user_password", pwdStr);
                json.put("is_login", "0");
                json.put("source", "KD");

                params.put("user_name", accountStr);
                params.put("user_password", pwdStr);
                params.put("is_aut_login", false);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            //调用注册
            HttpUtils.postRegister(appContext, json, new RegisterResultHandler(appContext, this, params));

            //点击的是用户协议
        } else if (viewId == getViewIdByName("xy_register_tv_yhxy")) {
            Log.i("mira", "打开用户协议界面");
            // Both web links reuse the label's own string resource as the page title.
            host.showWebFragment(getString(getStringIdByName("xy_register_tv_yhxy")), ApiUrl.XY_USER_AGREEMENT, false, false);

            //点击的是隐私政策
        } else if (viewId == getViewIdByName("xy_register_tv_yszc")) {
            Log.i("mira", "打开隐私政策界面");
            host.showWebFragment(getString(getStringIdByName("xy_register_tv_yszc")), ApiUrl.XY_USER_SERVICE, false, false);
        } else if (viewId == getViewIdByName("xy_register_pwd_ishide")) {
            //切换密码的可见不可见
            if (passwordHidden) {
                // passwordHidden starts as true and records the current state, so each tap
                // alternates between showPassword and hidePassword.
                showPassword(togglePwdIv, passwordEt);
                passwordHidden = false;
            } else {
                hidePassword(togglePwdIv, passwordEt);
                passwordHidden = true;
            }
            //切换后将EditText光标置于末尾
            int length = passwordEt.getText().toString().length();
            passwordEt.setSelection(length);
        }
    }

    /**
     * Uses the widgets bound in createContentView and sets this fragment as the click listener of
     * each clickable one.
     */
    @Override
    public void initData() {
        phoneRegisterTv.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        userAgreementTv.setOnClickListener(this);
        privacyTv.setOnClickListener(this);
        //眼睛
        togglePwdIv.setOnClickListener(this);
        //获得焦点
        layoutRoot.setFocusable(true);
        layoutRoot.setFocusableInTouchMode(true);
        // 生成随机的默认账号和密码提示
        int accountSuffix = (int) (Math.random() * 10000) + (int) (Math.random() * 2000000000);
        SecureRandom random = new SecureRandom();
        // Sum of 0..9999 and 0..99999, so the password hint runs from "Xy0" to "Xy109998". For
        // example, 345 + 6789 gives "Xy7134". Hints under 6 characters, such as "Xy42", do not
        // pass the length check in handleCustomClick.
        int passwordSuffix = random.nextInt(10000) + random.nextInt(100000);
        accountEt.setHint("x"+accountSuffix);
        passwordEt.setHint("Xy"+passwordSuffix);
    }

    /**
     * Inflates the layout by name and binds every widget by id name. It has to run before
     * initData, which dereferences these fields.
     */
    @Override
    public View createContentView() {
        View v = View.inflate(getActivity(), getLayoutIdByName("xy_fragment_register"), null);
        layoutRoot = (LinearLayout) v.findViewById(getViewIdByName("xy_register_layout"));
        phoneRegisterTv = (TextView) v.findViewById(getViewIdByName("xy_register_tv_phone"));
        loginTv = (TextView) v.findViewById(getViewIdByName("xy_register_tv_login"));
        accountEt = (EditText) v.findViewById(getViewIdByName("xy_register_et_user"));
        passwordEt = (EditText) v.findViewById(getViewIdByName("xy_register_et_pwd"));
        togglePwdIv = (ImageView) v.findViewById(getViewIdByName("xy_register_pwd_ishide"));
        agreementCheck = (CheckBox) v.findViewById(getViewIdByName("xy_register_checkbox"));
        //用户协议标签
        userAgreementTv = (TextView) v.findViewById(getViewIdByName("xy_register_tv_yhxy"));
        privacyTv = (TextView) v.findViewById(getViewIdByName("xy_register_tv_yszc"));
        loginBtn = (Button) v.findViewById(getViewIdByName("xy_register_btn_login"));
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles the register response. It holds the fragment only weakly, so a pending request does
     * not keep a closed screen reachable. It also passes host and params on to the base handler.
     */
    public static class RegisterResultHandler extends HttpResponseHandler {
        public WeakReference<RegisterFragment> registerRef;

        public RegisterResultHandler(Context context, RegisterFragment fragment, JSONObject params) {
            // host is read when the handler is built, i.e. at request time.
            super(context, fragment.host, params);
            registerRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(ResponseData data) {
            // The screenshot is attempted only while the fragment still exists and the code is
            // 200. super.onSuccess runs afterwards on every path.
            if (registerRef != null && registerRef.get() != null) {
                if (data.getCode() == 200) {
                    RegisterFragment fragment = registerRef.get();
                    // The account comes from params rather than the view, so the file name matches
                    // what was submitted.
                    String name = params.optString("user_name");
                    if (fragment.getActivity() != null) {
                        // Captures the activity's xy_xyyx_main_fl_login container when it is
                        // found, else this fragment's contentLayout.
                        View rootView = fragment.getActivity().findViewById(ResourceUtil.getResourceId(fragment.getActivity(), "xy_xyyx_main_fl_login"));
                        if (rootView == null) {
                            rootView = fragment.contentLayout;
                        }

                        if (rootView != null) {

                            // createBitmap throws if the view has zero width or height. On success
                            // its bitmap is then replaced by the drawing cache, so the image is
                            // whatever rootView renders into its cache.
                            Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
                            //开启cache
                            rootView.setDrawingCacheEnabled(true);
                            //生成缓存
                            rootView.buildDrawingCache();
                            //将缓存生成的view赋给bitmap
                            bitmap = rootView.getDrawingCache();

                            FileOutputStream fos = null;
                            Context context = fragment.getActivity().getApplicationContext();
                            File storageDir = null;
                            //如果SD卡不存在或无法使用，则进入手机存储中获取应用程序缓存文件夹目录，该目录会在程序被卸载时自动删除
                            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                                    || !Environment.isExternalStorageRemovable()) {
                                // With storage mounted or built in, the external storage root is
                                // used only if writing "1" to test.txt there succeeds. Otherwise,
                                // and when removable storage is absent, the app's own external
                                // files directory is used.
                                storageDir = Environment.getExternalStorageDirectory();
                                boolean canWrite = ResourceUtil.writeToFile("1", new File(storageDir, "test.txt"), false);
                                if (!canWrite) {
                                    storageDir = context.getExternalFilesDir(null);
                                }
                            } else {
                                storageDir = context.getExternalFilesDir(null);
                            }
                            // Every screenshot goes into one fixed-name subfolder; mkdirs also
                            // creates missing parents and its result is not checked.
                            File albumDir = new File(storageDir, "云帆互娱");

                            if (!albumDir.exists()) {
                                albumDir.mkdirs();
                            }
                            try {
                                //格式为 账号.png
                                String fileName = name + ".png";
                                // Named "<account>.png", e.g. "x58023.png". Registering the same
                                // name again overwrites the file, because FileOutputStream
                                // truncates it.
                                File pic = new File(albumDir, fileName);
                                if (!pic.exists()) {
                                    pic.createNewFile();
                                }
                                // Writes the bitmap as PNG; PNG is lossless, so the quality value
                                // 100 does not change the output.
                                fos = new FileOutputStream(pic);
                                //图像压缩比的值，意思是压缩的比例，100表示不压缩，写到文件中是原始比例
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                //清空缓冲区
                                fos.flush();
                                Uri uri = Uri.fromFile(pic);
                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                //通知图库更新
                                fragment.getActivity().sendBroadcast(scanIntent);
                                // The toast uses fragment.getContext() and appears only while host
                                // is set.
                                if (fragment.host != null) {
                                    Toast.makeText(fragment.getContext(), "账号密码截图已保存至手机相册", Toast.LENGTH_LONG).show();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Closes the stream and turns the drawing cache off whether or not
                                // the write failed, so rootView does not keep caching later draws.
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                //清除view中的缓存
                                rootView.setDrawingCacheEnabled(false);
                            }
                        }
                    }
                }
            }
            super.onSuccess(data);
        }

        @Override
        public void onFail(int code, String message) {
            super.onFail(code, message);
            // Dropping the reference after the base failure handling makes any later onSuccess on
            // this handler skip the screenshot.
            registerRef = null;
        }
    }
}

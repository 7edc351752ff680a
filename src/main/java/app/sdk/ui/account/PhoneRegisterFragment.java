/*
 * Phone-number registration screen with three inputs: phone number, SMS code and password. The
 * send-code link starts an SmsCodeTimer for the number, which both requests a type-1 code and runs
 * the countdown on the link. The register button checks each field and sends the registration, and
 * HttpResponseHandler saves the account and logs the user in on success. The newest timer is
 * cancelled when the view is destroyed.
 */
package app.sdk.ui.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xy.sdk.http.api.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.dialog.SmsCodeTimer;
import app.util.ResourceUtil;

/**
 * 手机号注册：手机号、短信验证码、密码，注册成功即登录
 */
public class PhoneRegisterFragment extends TitleBarFragment {

    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView sendCodeView;
    public EditText pwdEdit;
    public Button registerButton;
    /**
     * Holds only the newest timer; onDestroyView cancels it.
     */
    public SmsCodeTimer smsTimer;

    @Override
    public View createContentView() {
        View rootView = View.inflate(getActivity(), getLayoutIdByName("xy_fragment_phone_register"), null);
        phoneEdit = rootView.findViewById(getViewIdByName("xy_phonereg_et_phone"));
        codeEdit = rootView.findViewById(getViewIdByName("xy_phonereg_et_yzm"));
        sendCodeView = rootView.findViewById(getViewIdByName("xy_phonereg_txt_yzm"));
        pwdEdit = rootView.findViewById(getViewIdByName("xy_phonereg_et_pwd"));
        registerButton = rootView.findViewById(getViewIdByName("xy_phonereg_btn_register"));
        return rootView;
    }

    /**
     * Adds nothing to the content frame.
     */
    @Override
    public void onContentAttached(FrameLayout frameLayout) {
    }

    @Override
    public void initData() {
        setTitle(getStringIdByName("xy_fragment_phonereg_title"));
        sendCodeView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void handleCustomClick(int viewId) {
        // The phone number is read before the branch because both buttons use it.
        String phone = phoneEdit.getText().toString().trim();
        if (viewId == getViewIdByName("xy_phonereg_txt_yzm")) {
            if (TextUtils.isEmpty(phone)) {
                host.showToast(getString(getStringIdByName("xy_fragment_resetpwd_sjhbnwk")));
                return;
            }
            // 注册用的验证码 vcode_type 为 1
            smsTimer = new SmsCodeTimer(getActivity().getApplicationContext(), sendCodeView, phone, 1);
        } else if (viewId == getViewIdByName("xy_phonereg_btn_register")) {
            if (ResourceUtil.isFastClick()) {
                return;
            }
            String code = codeEdit.getText().toString().trim();
            String pwd = pwdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                host.showToast(getString(getStringIdByName("xy_fragment_resetpwd_sjhbnwk")));
                return;
            }
            if (TextUtils.isEmpty(code)) {
                host.showToast(getString(getStringIdByName("xy_bindphone_hint_yzm")));
                return;
            }
            // The length is counted after trimming: "abc12" (5 characters) is rejected and
            // "abc123" passes; there is no upper limit.
            if (pwd.length() < 6) {
                host.showToast(getString(getStringIdByName("xy_fragment_resetpwd_mmcdbns")));
                return;
            }
            // The phone number is used as the account name, so the saved record and the login list
            // show the number.
            JSONObject params = new JSONObject();
            try {
                params.put("user_name", phone);
                params.put("user_password", pwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // getVCodeReauest 即手机号注册请求(XY_MOBILE_REGISTER)
            new HttpManager(getActivity()).getVCodeReauest(phone, pwd, code, new HttpResponseHandler(getActivity(), host, params));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown once the view is gone; a code request already sent is not cancelled
        // here.
        if (smsTimer != null) {
            smsTimer.cancel();
        }
    }
}

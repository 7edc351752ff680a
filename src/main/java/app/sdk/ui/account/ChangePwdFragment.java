/*
 * Screen for changing the account password. Three password fields each have an eye toggle backed
 * by a boolean flag. The confirm click checks the fields in a fixed order and, if they pass, sends
 * the old and new passwords through HttpManager. ChangePwdCallback shows the server message. On
 * code 200 it writes the new password into each saved login that has the current user's uid, then
 * closes the screen.
 */
package app.sdk.ui.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xy.sdk.data.BaseCache;
import com.xy.sdk.http.api.HttpManager;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ResourceUtil;

public class ChangePwdFragment extends TitleBarFragment {

    public EditText oldPwdEdit;
    public EditText newPwdEdit;
    public EditText confirmPwdEdit;
    public ImageView oldPwdEye;
    public ImageView newPwdEye;
    public ImageView confirmPwdEye;
    public Button confirmButton;

    /**
     * True means the field is masked. Each toggle flips its flag together with the icon and the
     * masking.
     */
    public boolean oldPwdHidden = true;
    public boolean newPwdHidden = true;
    public boolean confirmPwdHidden = true;

    @Override
    public View createContentView() {
        View rootView = View.inflate(getActivity(), getLayoutIdByName("xy_fragment_changepwd"), null);
        oldPwdEdit = rootView.findViewById(getViewIdByName("xy_changepwd_et_old_pwd"));
        oldPwdEye = rootView.findViewById(getViewIdByName("xy_changepwd_old_pwd_ishide"));
        newPwdEdit = rootView.findViewById(getViewIdByName("xy_changepwd_et_new_pwd"));
        newPwdEye = rootView.findViewById(getViewIdByName("xy_changepwd_new_pwd_ishide"));
        confirmPwdEdit = rootView.findViewById(getViewIdByName("xy_changepwd_et_new_pwd2"));
        confirmPwdEye = rootView.findViewById(getViewIdByName("xy_changepwd_new_pwd2_ishide"));
        confirmButton = rootView.findViewById(getViewIdByName("xy_changepwd_btn_bind"));
        return rootView;
    }

    @Override
    public void onContentAttached(FrameLayout contentLayout) {
    }

    @Override
    public void handleCustomClick(int viewId) {
        if (viewId == getViewIdByName("xy_changepwd_btn_bind")) {
            // Checks run in order and stop at the first failure: old password empty, new password
            // empty, new password under 6 characters, then confirmation missing or different. For
            // example, new "12345" fails on length, and new "123456" with confirm "123457" fails
            // on mismatch. Values are trimmed, so surrounding spaces are neither compared nor
            // sent.
            String oldPwdstr = oldPwdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(oldPwdstr)) {
                host.showToast(("请输入原密码"));
            }else{
                String newPwdstr = newPwdEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(newPwdstr)){
                    if (newPwdstr.length() >= 6) {
                        String newPwdstr2 = confirmPwdEdit.getText().toString().trim();
                        if(!TextUtils.isEmpty(newPwdstr2) && newPwdstr.equals(newPwdstr2)){
                            // When the checks pass, the request is sent with the login token.
                            host.showLoadingView();
                            // The new password goes into the callback so the saved account records
                            // can be updated after success.
                            new HttpManager(getActivity()).changePasswordReauest(LoginDataConfig.getLoginToken(getActivity()),
                                    oldPwdstr, newPwdstr, new ChangePwdCallback(newPwdstr));
                        }else{
                            host.showToast(("两次输入的新密码不一致"));
                        }

                    } else {
                        host.showToast((getString(getStringIdByName("xy_fragment_resetpwd_mmcdbns"))));
                    }
                }else{
                    host.showToast(("请输入新密码"));
                }
            }

        }else if(viewId == getViewIdByName("xy_changepwd_old_pwd_ishide")){
            // The same toggle pattern is repeated below for the new and confirm fields.
            if(oldPwdHidden){
                showPassword(oldPwdEye, oldPwdEdit);
                oldPwdHidden = false;
            }else{
                hidePassword(oldPwdEye, oldPwdEdit);
                oldPwdHidden = true;
            }
            // Puts the cursor after the last character again once the display mode has changed.
            moveCursorToEnd(oldPwdEdit);

        }else if(viewId == getViewIdByName("xy_changepwd_new_pwd_ishide")){
            if(newPwdHidden){
                showPassword(newPwdEye, newPwdEdit);
                newPwdHidden = false;
            }else{
                hidePassword(newPwdEye, newPwdEdit);
                newPwdHidden = true;
            }
            moveCursorToEnd(newPwdEdit);

        }else if(viewId == getViewIdByName("xy_changepwd_new_pwd2_ishide")){
            if(confirmPwdHidden){
                showPassword(confirmPwdEye, confirmPwdEdit);
                confirmPwdHidden = false;
            }else{
                hidePassword(confirmPwdEye, confirmPwdEdit);
                confirmPwdHidden = true;
            }
            moveCursorToEnd(confirmPwdEdit);
        }
    }

    @Override
    public void initData() {
        setTitle(getStringIdByName("xy_fragment_changepwd_title"));
        confirmButton.setOnClickListener(this);
        oldPwdEye.setOnClickListener(this);
        newPwdEye.setOnClickListener(this);
        confirmPwdEye.setOnClickListener(this);
    }

    public void moveCursorToEnd(EditText editView){
        // Selecting at the text length places the cursor after the last character. Empty text
        // gives position 0.
        editView.setSelection(editView.getText().toString().length());
    }

    /**
     * 修改密码的返回：提示服务器的消息；成功时保存的帐号记录换成新密码，并关闭本页
     */
    public class ChangePwdCallback implements OpenCallBack {
        /**
         * The trimmed new password, kept for rewriting saved logins once the server accepts it.
         */
        public String newPwd;

        public ChangePwdCallback(String newPwd) {
            this.newPwd = newPwd;
        }

        @Override
        public void onSuccess(ResponseData response) {
            // Loading is hidden and the server message is shown for every reply that arrives here,
            // whatever its code.
            host.hideLoadingView();
            host.showToast(response.getMsg());
            if (response.getCode() == 200) {
                try {
                    JSONObject user = ResourceUtil.getUserData();
                    // Each saved login whose uid matches the current user is changed and saved
                    // again. With null user data nothing matches. A JSON error ends the loop, but
                    // the screen still closes.
                    for (JSONObject account : BaseCache.CACHE.getPRElogins()) {
                        if (user != null && user.optString("uid").equals(account.optString("uid"))) {
                            account.put("user_password", newPwd);
                            BaseCache.CACHE.savePRElogin(account);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                host.closeFragment(ChangePwdFragment.this);
            }
        }

        @Override
        public void onFail(int code, String message) {
            // A failed request leaves the screen open with its fields unchanged.
            host.hideLoadingView();
            host.showToast(message);
        }
    }
}

/*
 * Account-and-password login screen. createContentView inflates the layout and finds every view by
 * resource name, and initData wires the clicks, fills the saved-account list from BaseCache and
 * pre-fills the default account. handleCustomClick tells the clicked views apart by id. Login
 * checks both fields, shows the loading view and sends the request, and HttpResponseHandler then
 * saves the account and reports the login to the host. The other ids toggle the saved list, switch
 * to the register or phone-register view, or show or hide the password.
 */
package app.sdk.ui.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdk.data.BaseCache;
import com.xy.sdk.http.api.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.list.AccountListAdapter;
import app.util.ResourceUtil;

/**
 * 登录界面：帐号密码登录，已保存帐号列表(可删除)，去注册和手机号注册
 */
public class LoginFragment extends KefuTitleFragment implements AdapterView.OnItemClickListener {

    public EditText accountEt;
    public EditText passwordEt;
    public ImageView togglePwdIv;
    /**
     * True while the password is masked; it starts masked and flips on each tap of the eye icon.
     */
    public boolean passwordHidden = true;
    /**
     * 展开/收起已保存帐号
     */
    public ImageView moreIv;
    public ListView accountLv;
    public AccountListAdapter adapter;
    public Button loginBtn;
    public TextView registerTv;
    public TextView phoneRegisterTv;

    @Override
    public View createContentView() {
        View v = View.inflate(getActivity(), getLayoutIdByName("xy_fragment_login"), null);
        accountEt = (EditText) v.findViewById(getViewIdByName("xy_login_et_user"));
        passwordEt = (EditText) v.findViewById(getViewIdByName("xy_login_et_password"));
        togglePwdIv = (ImageView) v.findViewById(getViewIdByName("xy_login_pwd_ishide"));
        moreIv = (ImageView) v.findViewById(getViewIdByName("xy_login_iv_more"));
        accountLv = (ListView) v.findViewById(getViewIdByName("xy_login_lv_account"));
        loginBtn = (Button) v.findViewById(getViewIdByName("xy_login_btn_login"));
        registerTv = (TextView) v.findViewById(getViewIdByName("xy_login_tv_register"));
        phoneRegisterTv = (TextView) v.findViewById(getViewIdByName("xy_login_tv_phone"));
        return v;
    }

    @Override
    public void initData() {
        // The same five views are matched again by resource name in handleCustomClick.
        togglePwdIv.setOnClickListener(this);
        moreIv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        phoneRegisterTv.setOnClickListener(this);
        // The list holds the accounts saved through BaseCache, which HttpResponseHandler writes
        // after each successful login or registration.
        adapter = new AccountListAdapter(BaseCache.CACHE.getPRElogins(), getActivity());
        accountLv.setAdapter(adapter);
        accountLv.setOnItemClickListener(this);
        // 默认填入上次登录的帐号
        JSONObject def = BaseCache.CACHE.getPREloginDef();
        // When nothing is saved as the default, both fields stay empty.
        if (def != null) {
            fillAccount(def);
        }
    }

    /**
     * optString gives "" for a missing key, so a record without a password clears the password
     * field.
     */
    public void fillAccount(JSONObject account) {
        accountEt.setText(account.optString("user_name"));
        passwordEt.setText(account.optString("user_password"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Choosing a saved account fills both fields and collapses the list.
        fillAccount((JSONObject) adapter.getItem(position));
        accountLv.setVisibility(View.GONE);
    }

    @Override
    public void handleCustomClick(int viewId) {
        // Without a host every click is ignored, including the list and password toggles that do
        // not use it.
        if (host == null) {
            return;
        }
        if (viewId == getViewIdByName("xy_login_btn_login")) {
            // A repeated tap that ResourceUtil treats as too fast is dropped, so one tap sends one
            // request.
            if (ResourceUtil.isFastClick()) {
                return;
            }
            // Both values are trimmed, so an input of only spaces counts as empty, and a password
            // with edge spaces is sent without them.
            String accountStr = accountEt.getText().toString().trim();
            String pwdStr = passwordEt.getText().toString().trim();
            if (TextUtils.isEmpty(accountStr)) {
                host.showToast(getString(getStringIdByName("xy_fragment_register_account_qsrzh")));
                return;
            }
            if (TextUtils.isEmpty(pwdStr)) {
                host.showToast(getString(getStringIdByName("xy_login_et_pwd")));
                return;
            }
            // These params become the saved account record in HttpResponseHandler when login
            // succeeds.
            JSONObject params = new JSONObject();
            try {
                params.put("user_name", accountStr);
                params.put("user_password", pwdStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            host.showLoadingView();
            // HttpResponseHandler hides the loading view shown above, whether the request succeeds
            // or fails.
            new HttpManager(getActivity()).loginReauest(accountStr, pwdStr, new HttpResponseHandler(getActivity(), host, params), false);
        } else if (viewId == getViewIdByName("xy_login_iv_more")) {
            // Toggles the saved-account list between shown and gone.
            accountLv.setVisibility(accountLv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (viewId == getViewIdByName("xy_login_tv_register")) {
            host.showRegisterView();
        } else if (viewId == getViewIdByName("xy_login_tv_phone")) {
            host.showPhoneRegisterView();
        } else if (viewId == getViewIdByName("xy_login_pwd_ishide")) {
            if (passwordHidden) {
                showPassword(togglePwdIv, passwordEt);
                passwordHidden = false;
            } else {
                hidePassword(togglePwdIv, passwordEt);
                passwordHidden = true;
            }
            // Moves the cursor after the last character, for example to position 8 for "secret88".
            passwordEt.setSelection(passwordEt.getText().toString().length());
        }
    }
}

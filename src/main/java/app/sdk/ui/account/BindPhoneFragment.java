/*
 * Screen for binding or changing a phone number, shown inside the title-bar frame. initData reads
 * the stored user data and picks the bound layout (number locked, change wording) or the unbound
 * layout (empty editable field). A click on send-code starts an SmsCodeTimer. A click on bind
 * checks the phone and code, shows loading and posts both through HttpUtils. The reply reaches
 * BindPhoneCallback, which only holds a weak reference to the fragment. The state methods and
 * onDestroyView cancel the smsTimer that the click handler creates.
 */
package app.sdk.ui.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbetix.sdk.api.network.HttpUtils;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.dialog.SmsCodeTimer;
import app.util.ResourceUtil;

public class BindPhoneFragment extends TitleBarFragment {

    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView sendCodeView;
    public Button bindButton;
    public TextView tipView;
    public SmsCodeTimer smsTimer;
    /**
     * Static, so it is shared by every instance. It is the context passed to
     * HttpUtils.postAccountPhoneNumber.
     */
    public static Context appContext;

    @Override
    public View createContentView() {
        View rootView = View.inflate(getActivity(), getLayoutIdByName("xy_fragment_bindphone"), null);
        phoneEdit = rootView.findViewById(getViewIdByName("xy_bindphone_et_phone"));
        codeEdit = rootView.findViewById(getViewIdByName("xy_bindphone_et_yzm"));
        sendCodeView = rootView.findViewById(getViewIdByName("xy_bind_txt_yzm"));
        bindButton = rootView.findViewById(getViewIdByName("xy_bindphone_btn_bind"));
        tipView = rootView.findViewById(getViewIdByName("xy_bind_tv_tishi"));
        return rootView;
    }

    @Override
    public void onContentAttached(FrameLayout frameLayout) {
    }

    @Override
    public void handleCustomClick(int viewId) {
        // View ids are resolved by name on each click and compared with the clicked id.
        if (viewId == getViewIdByName("xy_bind_txt_yzm")) {
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                host.showToast(getString(getStringIdByName("xy_fragment_resetpwd_sjhbnwk")));
                return;
            }else{
                // In the bound state the field is disabled and shows the current number, and the
                // timer is then given an empty phone instead of that number.
                if(!phoneEdit.isEnabled()){
                    phone = "";
                }
                smsTimer = new SmsCodeTimer(getActivity().getApplicationContext(),
                        sendCodeView, phone, 2);

            }
        }else if (viewId == getViewIdByName("xy_bindphone_btn_bind")){
            String phoneStr = phoneEdit.getText().toString().trim();
            // Both the phone and the code are trimmed before checking, so input made only of
            // spaces counts as empty and gets the matching message.
            if (TextUtils.isEmpty(phoneStr)) {
                host.showToast(getString(getStringIdByName("xy_fragment_resetpwd_sjhbnwk")));
                return;
            }
            String codeStr = codeEdit.getText().toString().trim();
            if(!TextUtils.isEmpty(codeStr)){
                // Loading is shown before the request starts. Each callback outcome hides it, as
                // long as the fragment is still reachable.
                host.showLoadingView();
                HttpUtils.postAccountPhoneNumber(appContext,phoneStr, codeStr,new BindPhoneCallback(this, true));

            }else{
                host.showToast(getString(getStringIdByName("xy_bindphone_hint_yzm")));
            }
        }
    }

    @Override
    public void initData() {
        setTitle(getStringIdByName("xy_fragment_bindphone_title"));
        sendCodeView.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        //绑定手机入口标记
        String bindPathTag = getArguments().getString("TAG_FRAGMENT");
        // Tag "2" marks an entry that the user cannot leave: back and close are both hidden.
        if (!TextUtils.isEmpty(bindPathTag) && bindPathTag.equals("2")) {
            hideBackButton();
            setCloseHidden(true);
        }

        try {
            JSONObject userData = ResourceUtil.getUserData();
            // The openid value is treated as the bound phone number. Missing user data, a null
            // openid or an empty openid all lead to the unbound layout.
            if (userData == null || userData.isNull("openid") || TextUtils.isEmpty(userData.getString("openid"))) {
                showUnboundState();
            }else{
                showBoundPhone(userData.getString("openid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty phone leaves the field text unchanged, but the field is still locked. The code
     * field is cleared and the timer is cancelled, so the send-code label can be reset.
     */
    public final void showBoundPhone(String phone) {
        if (!TextUtils.isEmpty (phone)) {
            phoneEdit.setText(phone);
        }
        phoneEdit.setEnabled(false);
        codeEdit.setText("");
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        sendCodeView.setText(getStringIdByName("xy_fragment_bindphone_hqyzm"));
        sendCodeView.setEnabled(true);

        bindButton.setText(getStringIdByName("xy_fragment_bindphone_ghsjh"));

        tipView.setVisibility(View.VISIBLE);
        tipView.setText(getStringIdByName("xy_fragment_bindphone_tishi"));
    }

    /**
     * Clears and unlocks the phone field, resets the send-code label, and uses the bind wording
     * for the button and the tip.
     */
    public final void showUnboundState() {
        phoneEdit.setText("");
        phoneEdit.setEnabled(true);
        codeEdit.setText("");
        if (smsTimer != null){
            smsTimer.cancel();
        }
        sendCodeView.setText(getStringIdByName("xy_fragment_bindphone_hqyzm"));
        sendCodeView.setEnabled(true);
        bindButton.setText(getStringIdByName("xy_fragment_bindphone_title"));
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(getStringIdByName("xy_fragment_bindphone_tishi1"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops the timer once its TextView is gone.
        if (smsTimer != null){
            smsTimer.cancel();
        }
    }

    /**
     * Static and holding a WeakReference, so a pending request does not keep the fragment alive.
     * If the fragment has been collected, the reply is ignored.
     */
    public static class BindPhoneCallback implements OpenCallBack{

        public WeakReference<BindPhoneFragment> fragmentRef;

        public BindPhoneCallback(BindPhoneFragment fragment , boolean isSend) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(ResponseData response) {
            // Code 200 closes the screen and shows the server message. Any other code shows the
            // message and leaves the screen open so the user can retry.
            if (response.getCode() == 200) {
                if (fragmentRef != null && fragmentRef.get() != null) {
                    BindPhoneFragment fragment = fragmentRef.get();
                    fragment.host.hideLoadingView();

                    // The fragment reference is still held after closing, so its host can still
                    // show the toast.
                    fragment.host.closeFragment(fragment);
                    fragment.host.showToast(response.getMsg());

                }
            } else {
                if (fragmentRef != null && fragmentRef.get() != null) {
                    BindPhoneFragment fragment = fragmentRef.get();
                    fragment.host.showToast(response.getMsg());
                    fragment.host.hideLoadingView();
                }
            }
        }

        @Override
        public void onFail(int code, String message) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                BindPhoneFragment fragment = fragmentRef.get();
                fragment.host.hideLoadingView();
                fragment.host.showToast(message);
            }
        }
    }
}

/*
 * Real-name verification screen with a name field and an ID number field. initData parses the
 * REAL_NAME_STATUS argument into a call status and a bind status. When the screen is opened from
 * login, the call status decides which exits are shown. A submit click posts both values through
 * HttpUtils.postRealNameAuth and reports the result through host.realNameNotify. After a
 * successful reply, it also opens page "1" through AccountManager when the bind status is "[]" and
 * the mobile-bind flag is "true".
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
import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.mysdk.utils.LogUtil;

import app.account.dialog.AccountManager;
import app.util.ResourceUtil;

public class RealNameFragment extends TitleBarFragment {

    public EditText realNameEdit;
    public EditText idNumberEdit;
    public Button submitButton;
    public Button laterButton;
    public TextView kefuView;
    /**
     * Taken from the second comma-separated part of REAL_NAME_STATUS and read again when the reply
     * arrives.
     */
    public String bindStatus = "";
    public static Context appContext;

    @Override
    public View createContentView() {
        View rootView = View.inflate(getActivity(), getLayoutIdByName("xy_fragment_realname"), null);
        realNameEdit = rootView.findViewById(getViewIdByName("xy_realname_et_realname"));
        idNumberEdit = rootView.findViewById(getViewIdByName("xy_realname_et_realnum"));
        submitButton = rootView.findViewById(getViewIdByName("xy_realname_btn_tjrz"));
        laterButton = rootView.findViewById(getViewIdByName("xy_realname_btn_yksw"));
        kefuView = rootView.findViewById(getViewIdByName("xy_realname_tv_kefu"));
        return rootView;
    }

    @Override
    public void onContentAttached(FrameLayout frameLayout) {
    }

    @Override
    public void handleCustomClick(int viewId) {
        // Without a host, every click here is ignored.
        if (host == null) {
            return;
        }
        if (viewId == getViewIdByName("xy_realname_btn_tjrz")) {
            // The isFastClick check drops repeated submit taps.
            if(ResourceUtil.isFastClick()){
                return;
            }
            // The name is not trimmed, unlike the ID number, so a name made only of spaces passes
            // the empty check.
            String realNameStr = realNameEdit.getText().toString();
            String realNum = idNumberEdit.getText().toString().trim();
            if (TextUtils.isEmpty(realNameStr) || TextUtils.isEmpty(realNum)) {
                host.showToast(getString(getStringIdByName("xy_dialog_sfxxnotnull")));
                return;
            } else {
                host.showLoadingView();
                HttpUtils.postRealNameAuth(appContext,realNameStr, realNum, new OpenCallBack() {
                    @Override
                    public void onSuccess(ResponseData response) {
                        if (response.getCode() == 200) {
                            host.realNameNotify(true, response.getData());
                            //绑定状态为[]且开启手机绑定时，打开绑定页面
                            LogUtil.w("phone_status="+bindStatus+ApiUrl.XY_BOL_MOBILE_BIND);
                            // Example: REAL_NAME_STATUS "0,[]" with XY_BOL_MOBILE_BIND "true"
                            // opens the binding page. A bind status of "" or any other value does
                            // not.
                            if(bindStatus.equals("[]") && ApiUrl.XY_BOL_MOBILE_BIND.equals("true")){
                                AccountManager.getInstance().openPage("1");
                            }

                        } else {
                            // A non-200 reply and a failed request both report false with no data.
                            host.realNameNotify(false, null);
                            host.showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        host.showToast(message);
                        host.realNameNotify(false, null);
                    }
                });
            }
        }else if(viewId == getViewIdByName("xy_realname_btn_yksw")){
            // The later button ends the screen the same way as the close button.
            onCloseClick();
        }else if(viewId == getViewIdByName("xy_realname_tv_kefu")){

        }
    }

    @Override
    public void initData() {
        setTitle(getStringIdByName("xy_fragment_realname_title"));
        // The argument must be present and contain a comma. "1,[]" splits into call status "1" and
        // bind status "[]". A value with no comma has no tag[1], so that access throws.
        String realnameCallStatus = getArguments().getString("REAL_NAME_STATUS");
        String [] tag = realnameCallStatus.split(",");
        realnameCallStatus = tag[0];
        bindStatus  = tag[1];
        LogUtil.w("RealNameFragment--->"+realnameCallStatus+"/"+ bindStatus);
        boolean isLoginFragmentJump = getArguments().getBoolean("REAL_NAME_IS_LOGINFRAGMENT", false);
        // Applies only when opened from login. Status "0" hides back and shows close and the later
        // button. Status "1" hides both back and close. Any other status keeps the layout
        // defaults.
        if(isLoginFragmentJump){
            if (!TextUtils.isEmpty(realnameCallStatus) && realnameCallStatus.equals("0")) {
                hideBackButton();
                setCloseHidden(false);
                laterButton.setVisibility(View.VISIBLE);
                laterButton.setText(getString(getStringIdByName("xy_dialog_btn_yksw")));
            }else if(!TextUtils.isEmpty(realnameCallStatus) && realnameCallStatus.equals("1")){
                hideBackButton();
                setCloseHidden(true);
            }
        }
        submitButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
        kefuView.setOnClickListener(this);
    }
}

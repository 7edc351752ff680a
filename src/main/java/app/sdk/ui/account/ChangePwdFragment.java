package app.sdk.ui.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ChangePwdFragment extends TitleBarFragment {

    public EditText oldPwdEdit;
    public EditText newPwdEdit;
    public EditText confirmPwdEdit;
    public ImageView oldPwdEye;
    public ImageView newPwdEye;
    public ImageView confirmPwdEye;
    public Button confirmButton;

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
            String oldPwdstr = oldPwdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(oldPwdstr)) {
                host.showToast(("请输入原密码"));
            }else{
                String newPwdstr = newPwdEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(newPwdstr)){
                    // Passwords need at least 6 characters after trimming; for example "12345" is
                    // rejected.
                    if (newPwdstr.length() >= 6) {
                        String newPwdstr2 = confirmPwdEdit.getText().toString().trim();
                        // An empty confirmation counts as a mismatch and shows the same message.
                        if(!TextUtils.isEmpty(newPwdstr2) && newPwdstr.equals(newPwdstr2)){
                            // When the checks pass, only the loading view is shown here.
                            host.showLoadingView();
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
            // Each eye icon flips its own flag, so the three fields toggle independently.
            if(oldPwdHidden){
                showPassword(oldPwdEye, oldPwdEdit);
                oldPwdHidden = false;
            }else{
                hidePassword(oldPwdEye, oldPwdEdit);
                oldPwdHidden = true;
            }
            // Changing the transformation method resets the cursor, so it is moved back to the end
            // of the text.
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
        editView.setSelection(editView.getText().toString().length());
    }
}

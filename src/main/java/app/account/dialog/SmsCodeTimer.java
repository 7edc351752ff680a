/*
 * Sends an SMS code request and counts a 60-second countdown on the button in the same step: the
 * constructor disables the view, starts ticking every second, then asks HttpManager for a code. A
 * reply whose code is not 200, or a failed request, shows a toast with the message, stops the
 * countdown and re-enables the button at once.
 */
package app.account.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.sdk.http.api.HttpManager;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;

/**
 * 获取短信验证码：创建即发送请求(type 为 vcode_type：1 注册、2 绑定、3 找回密码)，
 * 按钮倒计时 60 秒后恢复
 */
public class SmsCodeTimer extends CountDownTimer implements OpenCallBack {
    public Context context;
    public TextView codeView;

    public SmsCodeTimer(Context context, TextView codeView, String phone, int type) {
        super(60000, 1000);
        this.context = context;
        this.codeView = codeView;
        codeView.setEnabled(false);
        // The countdown starts before the request is sent, so the button is already disabled and
        // counting if the request fails straight away.
        start();
        new HttpManager(context).getMessageCode(phone, type + "", this);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction: 59400 ms left shows "59秒后重新获取".
        codeView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        codeView.setEnabled(true);
        codeView.setText("获取验证码");
    }

    @Override
    public void onSuccess(ResponseData data) {
        Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
        if (data.getCode() != 200) {
            // cancel() stops the ticks without calling onFinish, so onFinish is called by hand to
            // restore the button text and enable it.
            cancel();
            onFinish();
        }
    }

    @Override
    public void onFail(int code, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        cancel();
        onFinish();
    }
}

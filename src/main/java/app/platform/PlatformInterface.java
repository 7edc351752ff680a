/*
 * Contract each game platform implements. It covers login, account switching, exit, payment, ads,
 * real-name checks, dialogs, lifecycle and activity-result forwarding, and role data reports.
 * Results go back to the game through the listener passed to each call, or through the listeners
 * registered with the setter methods.
 */
package app.platform;

import android.content.Context;
import android.content.Intent;

import com.xy.sdk.mysdk.api.callback.RealNameResultListener;
import com.xy.sdk.mysdk.api.callback.XYAdResultListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.pay.MPayInfo;

import java.util.HashMap;

/**
 * 此接口定义了游戏平台必须支持的方法
 */
public interface PlatformInterface {
    /**
     * 退出
     *
     * @param activity 上下文
     * @param exitListener    退出回调监听
     */
    void exit(final Context activity, final XYResultListener exitListener);

    /**
     * 登陆
     *
     * @param activity          上下文
     * @param loginListener 监听回调
     */
    void login(final Context activity, final XYResultListener loginListener);

    /**
     * 登陆或者切换帐号
     *
     * @param activity          上下文
     * @param callback callback
     */
    void changeAccount(final Context activity, final XYResultListener callback);

    /**
     * 显示用户协议，隐私政策dialog弹窗
     */
    void showPersonalDialog(Context context);

    /***
     * 设置游戏的上下文
     */
    void setContext(Context context);

    /**
     * Takes an ad site id, type and position as strings and reports the outcome through callback.
     */
    void Advertising(Context context, String siteId,String adType,String adPosition,XYAdResultListener callback);

    /**
     * 激活实名认证功能接口
     */
    void realName(Context context,RealNameResultListener realNameResultListener);
    /**
     * 跳转到休闲专题界面
     */
    void jumpLeisureSubject();
    /**
     * 删除banner广告
     */
    void onBannerClose();
    /**
     * 退出登录回调监听
     */
    void setBackToLoginListener(XYResultListener listener);

    /**
     * 游戏中切换账号成功之后的回调
     */
    void setSwitchAccountListener(XYResultListener listener);
    
    /**
     * 支付
     *
     * @param activity          上下文
     * @param payInfo           支付参数
     * @param payListener         支付回调监听
     */
    void pay(final Context activity, final MPayInfo payInfo, final XYResultListener payListener);

    /**
     * Counterparts of the Activity lifecycle callbacks with the same names. GamePlatform passes
     * each one on to its SDK using its stored context.
     */
    void onDestroy();

    void onPause();

    void onResume();

    /**
     * Receives the request code, result code and Intent of an activity result so the platform can
     * pass them to its SDK.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onStart();

    void onStop();

    void onRestart();
    /**
     * Implementations may leave this empty, as GamePlatform does.
     */
    void showWebDialog(String url);

    // 上报数据
    void createRoleInfo(HashMap<String, String> createRoleInfo); //创建角色
    void upgradeRoleInfo(HashMap<String, String> upgradeRoleInfo);  //升级上报
    void fixRoleNameInfo(HashMap<String, String> fixRoleNameInfo);  //角色改名
    void enterGameInfo(HashMap<String, String> enterGameInfo);  //进入游戏
}

package app.login.session;

/**
 * XYGame.channel 的类型；实际对象是 LoginSession
 */
public abstract class LoginCallbackBase {
}

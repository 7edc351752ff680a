/*
 * A CountDownTimer tied to a LoginSession; onTick and onFinish have empty bodies, so it takes no
 * action while counting or on expiry.
 */
package app.login.session;

import android.os.CountDownTimer;

public class SessionTimer extends CountDownTimer {
    public final LoginSession owner;

    public SessionTimer(LoginSession session, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = session;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
    }
}

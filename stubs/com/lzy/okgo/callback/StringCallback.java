// Stand-in for the OkGo HTTP library (not served): the callback of a request whose body is read as
// text; called on the main looper.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }
}

/*
 * Receives the result of setting the push alias and tags. Code 0 is logged and then triggers the
 * activity's coupon push. A 6002 timeout and every other code are only logged, and no retry is
 * made here.
 */
package com.dradaza.activity;

import cn.jpush.android.api.TagAliasCallback;

import com.dradaza.utils.LogUtils;

import java.util.Set;

class RegisterTagAliasCallback implements TagAliasCallback {

    final RegisterActivity activity;

    RegisterTagAliasCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void gotResult(int code, String alias, Set tags) {
        String logs;
        switch (code) {
            case 0:
                logs = "Set tag and alias success";
                LogUtils.log(logs);
                activity.sendCouponsPush();
                break;
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                LogUtils.log(logs);
                break;
            default:
                logs = "Failed with errorCode = " + code;
                LogUtils.log(logs);
        }
    }

}

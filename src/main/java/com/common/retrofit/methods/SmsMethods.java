/*
 * Singleton that asks the server to send an SMS verification code through UserService under the
 * "Member/" path, and hands the resulting observable to BaseMethods.toSubscribe with the caller's
 * subscriber.
 */
package com.common.retrofit.methods;

import com.common.retrofit.base.BaseMethods;
import com.common.retrofit.service.UserService;

import rx.Observable;
import rx.Subscriber;

public class SmsMethods extends BaseMethods {


    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance; the second
     * check inside the lock stops two threads from each creating one.
     */
    private static volatile SmsMethods m_ins = null;

    public static SmsMethods getInstance() {
        if (m_ins == null) {
            synchronized (SmsMethods.class) {
                if (m_ins == null) {
                    m_ins = new SmsMethods();
                }
            }
        }
        return m_ins;
    }


    @Override
    protected String getHttpUrl() {
        return "Member/";
    }

    private UserService initService() {
        return getRetrofit().create(UserService.class);
    }


    /**
     * checkType tells what the code is for: 1 register, 2 reset the password, 3 change the phone.
     */
    public void getSmsCode(Subscriber<String> subscriber, String phone, int checkType) {
        // Sent with this endpoint's fixed hash and the current epoch milliseconds as the time
        // text.
        Observable getSmsCode = initService().getSmsCode("efae992d64c7ba672af61ca9e0bfa1b0",System.currentTimeMillis()+"", phone, checkType);
        toSubscribe(getSmsCode, subscriber);
    }
}

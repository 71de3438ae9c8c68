/*
 * Issues member-related requests for the current user through a UserService proxy. Each public
 * method builds an Observable and passes it to toSubscribe together with the caller's subscriber.
 * Its arguments are a fixed string literal, the current time in milliseconds as a decimal string,
 * the user id from DataCenter, and then the method's own parameters. The methods return nothing,
 * so results and errors reach the caller only through that subscriber. Callers get the object
 * through getInstance, which creates one shared instance on first use.
 */
package com.common.retrofit.methods;

import com.common.retrofit.base.BaseMethods;
import com.common.retrofit.entity.DataCenter;
import com.common.retrofit.entity.result.MessageCountBean;
import com.common.retrofit.entity.result.MessageTypeBean;
import com.common.retrofit.entity.result.VerifyBean;
import com.common.retrofit.service.UserService;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class MemberMethods extends BaseMethods {


    /**
     * volatile makes the instance written inside the lock visible to threads that read it outside
     * the lock in getInstance.
     */
    private static volatile MemberMethods m_ins = null;

    /**
     * Double-checked locking. The unsynchronized check skips the lock once the instance exists.
     * The second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static MemberMethods getInstance() {
        if (m_ins == null) {
            synchronized (MemberMethods.class) {
                if (m_ins == null) {
                    m_ins = new MemberMethods();
                }
            }
        }
        return m_ins;
    }


    @Override
    protected String getHttpUrl() {
        // Path segment that this group of endpoints supplies to BaseMethods through the getHttpUrl
        // override.
        return "Member/";
    }

    /**
     * Creates a new UserService proxy from getRetrofit on every call instead of caching one.
     */
    private UserService initService() {
        return getRetrofit().create(UserService.class);
    }


    public void setNickname(Subscriber<String> subscriber, String nickname) {
        // The time string is taken at the moment of each call, so every request carries a fresh
        // value; 1234 milliseconds would be sent as "1234".
        Observable setNickname = initService().setNickname("d136f9912cd91c67d72aadbf0f729b2c",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), nickname);
        toSubscribe(setNickname, subscriber);
    }

    public void setUserSex(Subscriber<String> subscriber, int sex) {
        Observable setUserSex = initService().setUserSex("aadb56b7ef7d0ea6b0265beb0c0ecce3",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), sex);
        toSubscribe(setUserSex, subscriber);
    }

    /**
     * picture, type, realname and idNumber follow the user id in exactly this order, and none of
     * them is checked here.
     */
    public void setUserVerify(Subscriber<String> subscriber, String picture, int type, String realname, String idNumber) {
        Observable setUserVerify = initService().setUserVerify("042bde9e5b23c927badce339c938cd58",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(),
                picture, type, realname, idNumber);
        toSubscribe(setUserVerify, subscriber);
    }

    public void getSauthMessage(Subscriber<VerifyBean> subscriber) {
        Observable getSauthMessage = initService().getSauthMessage("309aee5b6840e159c3885423dba59d83",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId());
        toSubscribe(getSauthMessage, subscriber);
    }

    public void getMessageType(Subscriber<List<MessageTypeBean>> subscriber) {
        Observable getMessageType = initService().getMessageType("4b50512c9c732419a0d992ab9cd202bc",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId());
        toSubscribe(getMessageType, subscriber);
    }

    /**
     * Sends the same literal as getMessageType and setClearMsg; only the service method differs.
     */
    public void getMessageCount(Subscriber<MessageCountBean> subscriber) {
        Observable getMessageCount = initService().getMessageCount("4b50512c9c732419a0d992ab9cd202bc",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId());
        toSubscribe(getMessageCount, subscriber);
    }

    /**
     * province, city, district and address are forwarded in that order after the user id.
     */
    public void saveMyAddress(Subscriber<String> subscriber,String province,String city,String district, String address) {
        Observable saveMyAddress = initService().saveMyAddress("dd28b6b48e63b3ceb752284cdf190e56",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(),
                province,city,district,address);
        toSubscribe(saveMyAddress, subscriber);
    }

    public void setFeedback(Subscriber<String> subscriber, String content) {
        Observable setFeedback = initService().setFeedback("e68239c2c38306776b1c328fd4f65aea",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId(), content);
        toSubscribe(setFeedback, subscriber);
    }

    public void setClearMsg(Subscriber<String> subscriber) {
        Observable setClearMsg = initService().setClearMsg("4b50512c9c732419a0d992ab9cd202bc",System.currentTimeMillis()+"", DataCenter.getInstance().getUserId());
        toSubscribe(setClearMsg, subscriber);
    }
}

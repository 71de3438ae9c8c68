/*
 * Declares the Retrofit endpoints for account, profile, messaging and upload requests. Each one
 * returns an RxJava Observable that emits the decoded response. Every form-encoded call sends hash
 * and time first, then its own fields, and uid names the user on calls made for an existing
 * account. Relative paths resolve against the Retrofit base URL. The GET calls carry absolute
 * URLs, so Retrofit sends them to that host instead and decodes their bodies straight into their
 * beans, with no HttpRespBean wrapper. The multipart calls take the field map and part list built
 * by UploadFileUtils.
 */
package com.common.retrofit.service;

import com.common.retrofit.entity.result.KefuBean;
import com.common.retrofit.entity.result.LoginBean;
import com.common.retrofit.entity.result.MessageCountBean;
import com.common.retrofit.entity.result.MessageTypeBean;
import com.common.retrofit.entity.result.UserBean;
import com.common.retrofit.entity.result.UserTypeBean;
import com.common.retrofit.entity.result.VerifyBean;
import com.common.retrofit.entity.result.WechatAuthBean;
import com.common.retrofit.entity.result.WechatInfoBean;
import com.common.retrofit.entity.resultImpl.HttpRespBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 *用户相关网络访问接口.
 */
public interface UserService {

    /**
     * Posts only uid beyond hash and time, and decodes the data into a UserTypeBean.
     */
    @FormUrlEncoded
    @POST("get_usertype.html")
    Observable<HttpRespBean<UserTypeBean>> getUserType(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid);


    /**
     * Multipart upload: params holds the text fields as text/plain bodies, and parts holds file
     * parts whose bodies report write progress to the subscriber they were built with.
     */
    @Multipart
    @POST("picture.html")
    Observable<HttpRespBean<String>> picture(@PartMap Map<String, RequestBody> params
            , @Part List<MultipartBody.Part> parts);


    /**
     * Username and password login; register, selectUserType and setOtherLogin also yield the same
     * LoginBean shape.
     */
    @FormUrlEncoded
    @POST("ulogin.html")
    Observable<HttpRespBean<LoginBean>> login(@Field("hash") String hash
            , @Field("time") String time
            , @Field("username") String username
            , @Field("password") String password);

    @FormUrlEncoded
    @POST("get_kefu.html")
    Observable<HttpRespBean<KefuBean>> getKefu(@Field("hash") String hash
            , @Field("time") String time);


    // 获取微信
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Observable<WechatAuthBean> getWechatAuth(@QueryMap Map<String, String> map);

    /**
     * The absolute URL bypasses the base URL, and the map supplies every query parameter, so the
     * caller must put in all of them; the raw JSON maps to WechatInfoBean.
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    Observable<WechatInfoBean> getWechatInfo(@QueryMap Map<String, String> map);


    /**
     * Posts type, nickname, sex, token and face to quick_login.html and yields a LoginBean like
     * login; sex is a String here but an int in setUserSex.
     */
    @FormUrlEncoded
    @POST("quick_login.html")
    Observable<HttpRespBean<LoginBean>> setOtherLogin(@Field("hash") String hash
            , @Field("time") String time
            , @Field("type") int type
            , @Field("nickname") String nickname
            , @Field("sex") String sex
            , @Field("token") String token
            , @Field("face") String face);

    /**
     * Sends account and token under type for uid, and gets a list of strings back.
     */
    @FormUrlEncoded
    @POST("binding.html")
    Observable<HttpRespBean<ArrayList<String>>> setOtherBind(@Field("hash") String hash
            , @Field("time") String time
            , @Field("type") int type
            , @Field("uid") int uid
            , @Field("account") String account
            , @Field("token") String token);

    /**
     * Sends only type and uid, with no account or token, and returns the same list-of-strings
     * shape as setOtherBind.
     */
    @FormUrlEncoded
    @POST("relieve_binding.html")
    Observable<HttpRespBean<ArrayList<String>>> relieveBinding(@Field("hash") String hash
            , @Field("time") String time
            , @Field("type") int type
            , @Field("uid") int uid);

    /**
     * The received code goes later as checkcode to register, forgetpwd or save_phone.
     */
    @FormUrlEncoded
    @POST("sendcode.html")
    Observable<HttpRespBean<String>>  getSmsCode(@Field("hash") String hash
            , @Field("time") String time
            , @Field("mobile") String mobile
            , @Field("checktype") int checkType);


    /**
     * Registration sends a single password field, while forgetpwd and updatePwd send newpwd and
     * repeatpwd.
     */
    @FormUrlEncoded
    @POST("uregister.html")
    Observable<HttpRespBean<LoginBean>>  register(@Field("hash") String hash
            , @Field("time") String time
            , @Field("username") String username
            , @Field("password") String password
            , @Field("mobile") String mobile
            , @Field("checkcode") String checkCode);


    /**
     * Sends no uid; the request carries only mobile and checkcode with the two new password
     * fields.
     */
    @FormUrlEncoded
    @POST("forgetpwd.html")
    Observable<HttpRespBean<String>>  forgetpwd(@Field("hash") String hash
            , @Field("time") String time
            , @Field("mobile") String mobile
            , @Field("checkcode") String checkcode
            , @Field("newpwd") String newpwd
            , @Field("repeatpwd") String repeatpwd);


    /**
     * The data is a JSON array, decoded into a List of MessageTypeBean.
     */
    @FormUrlEncoded
    @POST("see_no_read.html")
    Observable<HttpRespBean<List<MessageTypeBean>>>  getMessageType(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid);

    @FormUrlEncoded
    @POST("count_mymessage.html")
    Observable<HttpRespBean<MessageCountBean>>  getMessageCount(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid);

    /**
     * Reads the profile for uid into a UserBean.
     */
    @FormUrlEncoded
    @POST("uinfo.html")
    Observable<HttpRespBean<UserBean>>  getUserInfo(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid);


    @FormUrlEncoded
    @POST("upnickname.html")
    Observable<HttpRespBean<String>>  setNickname(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("nickname") String nickname);



    /**
     * sex is an int here, unlike the String sex in setOtherLogin.
     */
    @FormUrlEncoded
    @POST("upsex.html")
    Observable<HttpRespBean<String>> setUserSex(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("sex") int sex);


    /**
     * Same multipart shape as picture, posted to upface.html.
     */
    @Multipart
    @POST("upface.html")
    Observable<HttpRespBean<String>> uploadFace(@PartMap Map<String, RequestBody> params
            , @Part List<MultipartBody.Part> parts);



    /**
     * pic is sent as a plain string field, not as a file part.
     */
    @FormUrlEncoded
    @POST("sauth_update.html")
    Observable<HttpRespBean<String>> setUserVerify(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("pic") String pic
            , @Field("type") int type
            , @Field("realname") String realname
            , @Field("identify_num") String identify_num);

    @FormUrlEncoded
    @POST("sauth_message.html")
    Observable<HttpRespBean<VerifyBean>> getSauthMessage(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid);

    /**
     * Argument order is checkCode then mobile, the reverse of register, so positional arguments
     * must follow this signature.
     */
    @FormUrlEncoded
    @POST("save_phone.html")
    Observable<HttpRespBean<String>>  setUserPhone(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("checkcode") String checkCode
            , @Field("mobile") String mobile);


    /**
     * Sends oldpwd along with newpwd twice as repeatpwd.
     */
    @FormUrlEncoded
    @POST("updatepwd.html")
    Observable<HttpRespBean<String>>  updatePwd(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("oldpwd") String oldpwd
            , @Field("newpwd") String newpwd
            , @Field("repeatpwd") String repeatpwd);


    @FormUrlEncoded
    @POST("utype.html")
    Observable<HttpRespBean<LoginBean>>  selectUserType(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("type") int type);


    /**
     * The location is sent as four separate strings: province, city, county and address.
     */
    @FormUrlEncoded
    @POST("keep_myaddress_num.html")
    Observable<HttpRespBean<String>>  saveMyAddress(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("province") String province
            , @Field("city") String city
            , @Field("county") String county
            , @Field("address") String address);


    /**
     * Posts only uid to set_allread.html, with no message ids.
     */
    @FormUrlEncoded
    @POST("set_allread.html")
    Observable<HttpRespBean<String>>  setClearMsg(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid);


    @FormUrlEncoded
    @POST("commit_feedback.html")
    Observable<HttpRespBean<String>>  setFeedback(@Field("hash") String hash
            , @Field("time") String time
            , @Field("uid") int uid
            , @Field("message_content") String message_content);


}

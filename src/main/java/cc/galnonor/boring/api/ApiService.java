/*
 * Declares the server's endpoints as a Retrofit interface. Each method returns an RxJava 1
 * Observable of an RxResult wrapped around a typed payload. Retrofit builds the implementation, so
 * a request is only sent once something subscribes to the returned Observable. The paths have no
 * leading slash, so they are resolved against the base URL of the Retrofit instance that creates
 * the service.
 */
package cc.galnonor.boring.api;

import cc.galnonor.boring.pojo.Black1;
import cc.galnonor.boring.pojo.Contact1;
import cc.galnonor.boring.pojo.Local;
import cc.galnonor.boring.pojo.Login;
import cc.galnonor.boring.pojo.Message1;
import cc.galnonor.boring.pojo.Nearby1;
import cc.galnonor.boring.pojo.RxResult;
import cc.galnonor.boring.pojo.Search1;
import cc.galnonor.boring.pojo.User;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Three encodings are used. Register and login send form fields in a POST body, most calls send
 * query parameters on a GET, and file uploads send multipart bodies.
 */
public interface ApiService {
    @FormUrlEncoded
    @POST("register/index")
    Observable<RxResult<Integer>> register(@Field("userName") String userName,
                                           @Field("password") String password,
                                           @Field("confirmPassword") String confirmPassword);

    @FormUrlEncoded
    @POST("login/index")
    Observable<RxResult<Login>> login(@Field("userName") String userName,
                                      @Field("password") String password);

    @GET("user/search")
    Observable<RxResult<Search1>> search(@Query("userName") String userName,
                                         @Query("mobile") String mobile);

    @GET("user/update_avatar")
    Observable<RxResult<Object>> updateNickname(@Query("userName") String userName);

    @GET("user/pull_black")
    Observable<RxResult<Object>> pullBlack(@Query("uid") int uid,
                                           @Query("status") int status);

    @GET("user/get_black_list")
    Observable<RxResult<Black1>> getBlackList(@Query("page") int page);

    @Multipart
    @POST("user/upload_avatar")
    Observable<RxResult<Object>> uploadAvatar(@Part MultipartBody.Part image);

    @GET("user/registration_id")
    Observable<RxResult<Object>> registrationId(@Query("registrationId") String registrationId);

    @GET("user/location")
    Observable<RxResult<Object>> location(@Query("latitude") String latitude,
                                          @Query("longitude") String longitude);

    @GET("chat/index")
    Observable<RxResult<Object>> chat(@Query("message") String message,
                                      @Query("uid") int uid);

    /**
     * Mixes a query parameter with a multipart body: uid goes into the query string and the image
     * is a body part. It is a POST to the same path that chat uses with GET.
     */
    @Multipart
    @POST("chat/index")
    Observable<RxResult<Object>> chat1(@Query("uid") int uid, @Part MultipartBody.Part image);

    @GET("chat/message_list")
    Observable<RxResult<Message1>> messageList(@Query("uid") int uid, @Query("page") int page);

    @GET("chat/update_message")
    Observable<RxResult<Object>> updateMessage(@Query("messageId") int messageId,
                                               @Query("message") String message);

    @GET("nearby/index")
    Observable<RxResult<Nearby1>> nearby(@Query("page") int page);

    @GET("user/logout")
    Observable<RxResult<Object>> logout();

    @GET("user/user_info")
    Observable<RxResult<User>> userInfo(@Query("uid") int uid);

    @GET("chat/contact_list")
    Observable<RxResult<Contact1>> contactList(@Query("page") int page);

    @GET("chat/delete_message")
    Observable<RxResult<Object>> deleteMessage(@Query("messageId") int messageId);

    @GET("user/check_shield")
    Observable<RxResult<Integer>> isBlack(@Query("uid") int uid);

    @GET("chat/revoke_message")
    Observable<RxResult<Object>> revokeMessage(@Query("uid") int uid);

    @GET("mobile/send_code")
    Observable<RxResult<Object>> sendCode(@Query("mobile") String mobile);

    @GET("mobile/bind")
    Observable<RxResult<Object>> mobileBind(@Query("mobile") String mobile,
                                            @Query("code") String code);

    /**
     * Unlike the other methods, this payload is a bare List rather than a single wrapper object.
     */
    @GET("mobile/search_friend")
    Observable<RxResult<List<Local>>> searchFriend(@Query("mobile") String mobile);

    @GET("user/is_bind_mobile")
    Observable<RxResult<Boolean>> isBind();
}

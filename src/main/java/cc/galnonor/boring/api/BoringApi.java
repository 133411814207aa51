/*
 * Wraps each ApiService call in a method that sends the request and hands a successful result to
 * RxManage under a fixed string key. Every method builds the same chain. It takes the service from
 * the Api singleton and maps the RxResult down to the payload type that its CPSubscriber expects.
 * On any error it lets ApiExceptionFunc supply the replacement stream. It subscribes on the io
 * scheduler, and in onNext it posts the payload and logs it. Nothing is returned to the caller, so
 * results only reach code that reads what RxManage receives under each key. A few methods take an
 * extra type or status argument only to choose the key.
 */
package cc.galnonor.boring.api;

import android.util.Log;

import cc.galnonor.boring.base.RxManage;
import cc.galnonor.boring.pojo.Black1;
import cc.galnonor.boring.pojo.Contact1;
import cc.galnonor.boring.pojo.Local;
import cc.galnonor.boring.pojo.Login;
import cc.galnonor.boring.pojo.Message1;
import cc.galnonor.boring.pojo.Nearby1;
import cc.galnonor.boring.pojo.Search1;
import cc.galnonor.boring.pojo.User;
import cc.galnonor.boring.util.Util;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.schedulers.Schedulers;

public class BoringApi {
    private static final String TAG = "BoringApi";
    /**
     * Created once, when the class is initialized, so getInstance needs no locking and always
     * returns this same object.
     */
    private static BoringApi mBoringApi = new BoringApi();

    /**
     * Private, so the instance above is the only one.
     */
    private BoringApi() {

    }

    public static BoringApi getInstance() {
        return mBoringApi;
    }

    /**
     * The Subscription returned by subscribe is discarded, so a request started here cannot be
     * cancelled and runs to completion. No observeOn is applied, so onNext runs on the thread that
     * emits, not on the Android main thread.
     */
    public void register(String userName, String password, String confirmPassword) {
        // map comes before onErrorResumeNext, so an error raised while unwrapping the RxResult
        // also reaches ApiExceptionFunc. Swapping the two steps would let such errors bypass it.
        Api.getInstance().service.register(userName, password, confirmPassword)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Integer>(){
                    @Override
                    public void onNext(Integer data) {
                        new RxManage().post("register", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    /**
     * type only chooses the key: 0 posts "login", 1 posts "login1" and 2 posts "login2". Any other
     * value posts nothing but still logs the success. type is never sent to the server.
     */
    public void login(int type, String userName, String password) {
        Api.getInstance().service.login(userName, password)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Login>(){
                    @Override
                    public void onNext(Login data) {
                        switch (type) {
                            case 0: new RxManage().post("login", data); break;
                            case 1: new RxManage().post("login1", data); break;
                            case 2: new RxManage().post("login2", data); break;
                        }
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    /**
     * The key depends on which field was filled, as judged by Util.isEmpty. A name with an empty
     * mobile posts "search", and an empty name with a mobile posts "search1". If both or neither
     * are empty, the result is only logged.
     */
    public void search(String userName, String mobile) {
        Api.getInstance().service.search(userName, mobile)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Search1>(){
                    @Override
                    public void onNext(Search1 data) {
                        if (!Util.isEmpty(userName) && Util.isEmpty(mobile))
                            new RxManage().post("search", data);
                        else if (Util.isEmpty(userName) && !Util.isEmpty(mobile))
                            new RxManage().post("search1", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    public void updateNickname(String userName) {
        Api.getInstance().service.updateNickname(userName)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Object>(){
                    @Override
                    public void onNext(Object data) {
                        new RxManage().post("update_nickname", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    /**
     * A status of 1 posts "pull_black". Every other value, including 0, posts "pull_black1", so
     * listeners can tell the two requests apart by key alone.
     */
    public void pullBlack(int uid, int status) {
        Api.getInstance().service.pullBlack(uid, status)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Object>(){
                    @Override
                    public void onNext(Object data) {
                        if (status == 1)
                            new RxManage().post("pull_black", data);
                        else
                            new RxManage().post("pull_black1", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    public void getBlackList(int page) {
        Api.getInstance().service.getBlackList(page)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Black1>(){
                    @Override
                    public void onNext(Black1 data) {
                        new RxManage().post("black_list", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    /**
     * Builds the body on the calling thread as a part named "avatar", typed multipart/form-data
     * and carrying the file's own name. OkHttp reads the file's bytes when it writes the request,
     * not here, so the file must still exist when the io thread sends it.
     */
    public void uploadAvatar(File file) {
        final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        final MultipartBody.Part body = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);
        Api.getInstance().service.uploadAvatar(body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Object>(){
                    @Override
                    public void onNext(Object data) {
                        new RxManage().post("upload_avatar", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    /**
     * Follows the same pattern as login: type 0, 1 or 2 picks "registration_id",
     * "registration_id1" or "registration_id2", and any other value posts nothing. Only
     * registrationId goes to the server.
     */
    public void registrationId(int type, String registrationId) {
        Api.getInstance().service.registrationId(registrationId)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Object>(){
                    @Override
                    public void onNext(Object data) {
                        switch (type) {
                            case 0: new RxManage().post("registration_id", data); break;
                            case 1: new RxManage().post("registration_id1", data); break;
                            case 2: new RxManage().post("registration_id2", data); break;
                        }
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    /**
     * Latitude and longitude are sent as the given strings, with no formatting or range check in
     * this method.
     */
    public void location(String latitude, String longitude) {
        Api.getInstance().service.location(latitude, longitude)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Object>(){
                    @Override
                    public void onNext(Object data) {
                        new RxManage().post("location", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    /**
     * The text is sent as a GET query parameter, so Retrofit URL-encodes it into the request URL
     * rather than placing it in a body.
     */
    public void chat(String message, int uid) {
        Api.getInstance().service.chat(message, uid)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Object>(){
                    @Override
                    public void onNext(Object data) {
                        new RxManage().post("chat", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    /**
     * Builds the body the same way as uploadAvatar, but names the part "image". uid goes in the
     * query string and the file in the multipart body. Success is posted as "chat1", a different
     * key from the "chat" used for text.
     */
    public void chat1(int uid, File file) {
        final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        final MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        Api.getInstance().service.chat1(uid, body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Object>(){
                    @Override
                    public void onNext(Object data) {
                        new RxManage().post("chat1", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    /**
     * uid and page are forwarded unchanged, and the posted Message1 is the page the server returns
     * for them.
     */
    public void messageList(int uid, int page) {
        Api.getInstance().service.messageList(uid, page)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Message1>(){
                    @Override
                    public void onNext(Message1 data) {
                        new RxManage().post("message_list", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    /**
     * Identifies the message by id and sends the new text as a query parameter. The server's reply
     * is posted as "update_message".
     */
    public void updateMessage(int messageId, String message) {
        Api.getInstance().service.updateMessage(messageId, message)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Object>(){
                    @Override
                    public void onNext(Object data) {
                        new RxManage().post("update_message", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    public void nearby(int page) {
        Api.getInstance().service.nearby(page)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Nearby1>(){
                    @Override
                    public void onNext(Nearby1 data) {
                        new RxManage().post("nearby", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    /**
     * Sends no arguments and clears no local state here. Anything kept on the device about the
     * session is left to whoever reads the "logout" post.
     */
    public void logout() {
        Api.getInstance().service.logout()
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Object>(){
                    @Override
                    public void onNext(Object data) {
                        new RxManage().post("logout", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    public void userInfo(int uid) {
        Api.getInstance().service.userInfo(uid)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<User>(){
                    @Override
                    public void onNext(User data) {
                        new RxManage().post("user_info", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    public void contactList(int page) {
        Api.getInstance().service.contactList(page)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Contact1>(){
                    @Override
                    public void onNext(Contact1 data) {
                        new RxManage().post("contact_list", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    public void deleteMessage(int messageId) {
        Api.getInstance().service.deleteMessage(messageId)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Object>(){
                    @Override
                    public void onNext(Object data) {
                        new RxManage().post("delete_message", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    /**
     * The server's Integer is posted as "is_black" without being read or converted, so its meaning
     * is left to the listener.
     */
    public void isBlack(int uid) {
        Api.getInstance().service.isBlack(uid)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Integer>(){
                    @Override
                    public void onNext(Integer data) {
                        new RxManage().post("is_black", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    /**
     * Only uid is sent, as the query parameter the interface declares. The reply is posted as
     * "revoke_message".
     */
    public void revokeMessage(int uid) {
        Api.getInstance().service.revokeMessage(uid)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Object>(){
                    @Override
                    public void onNext(Object data) {
                        new RxManage().post("revoke_message", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    public void sendCode(String mobile) {
        Api.getInstance().service.sendCode(mobile)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Object>(){
                    @Override
                    public void onNext(Object data) {
                        new RxManage().post("send_code", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    /**
     * The mobile number and the code are both sent as query parameters in one GET. The reply is
     * posted as "mobile_bind".
     */
    public void mobileBind(String mobile, String code) {
        Api.getInstance().service.mobileBind(mobile, code)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Object>(){
                    @Override
                    public void onNext(Object data) {
                        new RxManage().post("mobile_bind", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    /**
     * This is the only method whose payload is a List. An empty list is posted as "search_friend"
     * like any other result.
     */
    public void searchFriend(String mobile) {
        Api.getInstance().service.searchFriend(mobile)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<List<Local>>(){
                    @Override
                    public void onNext(List<Local> data) {
                        new RxManage().post("search_friend", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }

    /**
     * Sends no arguments, and the Boolean payload is posted under "is_bind".
     */
    public void isBind() {
        Api.getInstance().service.isBind()
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ApiExceptionFunc())
                .subscribeOn(Schedulers.io())
                .subscribe(new CPSubscriber<Boolean>(){
                    @Override
                    public void onNext(Boolean data) {
                        new RxManage().post("is_bind", data);
                        Log.d(TAG, "result--->success: " + data);
                    }
                });
    }
}

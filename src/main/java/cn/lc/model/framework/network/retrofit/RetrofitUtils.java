/*
 * Builds one Retrofit proxy of NetAPI over a shared OkHttpClient and offers one wrapper per
 * endpoint; each wrapper packs its arguments into a ParamsMap under fixed keys and returns the
 * Observable of the matching NetAPI method without subscribing. getInstance must run before any
 * wrapper, static ones included, because only createApi assigns the static api field. Every
 * request passes through three interceptors in the order added: body logging,
 * SaveCookiesInterceptor, then ReadCookiesInterceptor. Cookies from the login and logout responses
 * are kept in LocalCache and sent back on every later request, along with token headers while the
 * user is logged in.
 */
package cn.lc.model.framework.network.retrofit;

import android.util.Log;

import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.network.AppConstants;
import cn.lc.model.framework.network.ServerConstants;
import cn.lc.model.framework.network.localcache.LocalCache;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mvp.cn.util.LogUtil;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * All state lives in static fields, so every instance shares one client and one proxy; the object
 * returned by getInstance only proves that api has been built.
 */
public class RetrofitUtils implements AppConstants, ServerConstants {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static RetrofitUtils instance;
    /**
     * Built once with the server address read at that moment, so a later change to serverAddress
     * does not reach requests made through api.
     */
    private static Retrofit retrofit;
    /**
     * Stays null until createApi runs; every wrapper dereferences it directly.
     */
    private static NetAPI api;
    /**
     * Built once by getOkHttpClient and shared by Retrofit and any outside caller of that method.
     */
    private static OkHttpClient okHttpClient;

    /**
     * Retrofit requires the base URL to end in '/', which the cookie interceptor's URL
     * concatenation also relies on; Gson turns response bodies into objects and the RxJava adapter
     * makes each NetAPI method return an Observable.
     */
    private static RetrofitUtils createApi() {
        retrofit = new Retrofit.Builder()
                .baseUrl(SoftApplication.softApplication.appInfo.serverAddress)
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // Generates the NetAPI implementation from its annotations; after this line the static
        // wrappers below can be called.
        api = retrofit.create(NetAPI.class);
        // The returned object has no fields of its own; all state was just stored in the statics.
        return new RetrofitUtils();
    }

    /**
     * Lazily builds the client on first call and returns the same one afterwards, so Retrofit and
     * direct users share one connection pool and interceptor chain.
     */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // Sends every log line to LogUtil under the "retrofit" tag; the try/catch keeps a
            // logging failure from being thrown inside the request.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor
                    .Logger() {
                @Override
                public void log(String message) {
                    try {
                        LogUtil.log("retrofit","retrofitBack = " + message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // BODY level logs request and response lines, headers and full bodies, so each body is
            // buffered in memory for logging.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Both timeouts are 30000 ms, that is 30 s. OkHttp runs interceptors in the order
            // added, so the logger sees the request before ReadCookiesInterceptor adds its Cookie
            // and token headers, and SaveCookiesInterceptor sees the response after the network
            // call returns through ReadCookiesInterceptor.
            okHttpClient = builder.readTimeout(30000, TimeUnit.MILLISECONDS)
                    .connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(new SaveCookiesInterceptor())
                    .addInterceptor(new ReadCookiesInterceptor())
                    .build();
        }
        return okHttpClient;
    }

    /**
     * Lazy initialisation of the statics; call this before any static wrapper such as login or
     * doUploadImg, otherwise api is still null.
     */
    public static RetrofitUtils getInstance() {
        if (null == instance) {
            instance = createApi();
        }
        return instance;
    }

    /**
     * Builds a form-data multipart body with two parts, "file" holding the image under its file
     * name and "folder" set to "photo", then hands only the part list to NetAPI. The path is not
     * checked here; OkHttp reads the file when the request body is written.
     */
    public static Observable doUploadImg(String imgPath) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        File file = new File(imgPath);
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), imageBody);
        builder.addFormDataPart("folder", "photo");
        List<MultipartBody.Part> imgParts = builder.build().parts();
        return api.doUploadImg(imgParts);
    }

    /**
     * Same as the four-argument login with a null code.
     */
    public static Observable login(String mobile, String password, String token) {
        return login(mobile, password, null, token);
    }

    /**
     * Puts all four keys even when a value is null, as happens from the three-argument overload.
     * If any put throws, the exception is printed and the request is still built from the keys put
     * before the failure; the other try/catch wrappers below behave the same way.
     */
    public static Observable login(String mobile, String password, String code, String token) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("mobile", mobile);
            paramsMap.put("password", password);
            paramsMap.put("code", code);
            paramsMap.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.login(paramsMap);
    }

    /**
     * The int type is boxed to Integer in the map; it pairs with otherId to name the third-party
     * account.
     */
    public static Observable loginByThird(int type, String otherId) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("type", type);
            paramsMap.put("otherId", otherId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.loginByThird(paramsMap);
    }

    /**
     * Sends the same type and otherId pair as loginByThird, together with the phone number and its
     * code.
     */
    public static Observable bindPhone(int type, String otherId, String mobile, String code) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("type", type);
            paramsMap.put("otherId", otherId);
            paramsMap.put("mobile", mobile);
            paramsMap.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.bindPhone(paramsMap);
    }

    /**
     * Sends only the mobile number.
     */
    public static Observable getLoginCode(String mobile) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("mobile", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getLoginCode(paramsMap);
    }

    /**
     * Sends an empty map; the endpoint takes no arguments.
     */
    public Observable getInitDatas() {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        return api.getInitDatas(paramsMap);
    }

    /**
     * Paging values go in as Integer, unlike getBodyRecorde and the lesson lists, which pass them
     * as String.
     */
    public Observable getHomeDatas(String userId, int pageNumber, int pageSize) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("userId", userId);
            paramsMap.put("pageNumber", pageNumber);
            paramsMap.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getHomeDatas(paramsMap);
    }

    /**
     * Has no try/catch, so an exception from put reaches the caller instead of being printed.
     */
    public Observable getStudyList(int pageNumber, int pageSize) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("pageNumber", pageNumber);
        paramsMap.put("pageSize", pageSize);
        return api.getStudyList(paramsMap);
    }

    /**
     * The parameter mMobile is stored under the key "mobile".
     */
    public Observable getRegistImgCode(String mMobile) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("mobile", mMobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getRegistImgCode(paramsMap);
    }

    /**
     * Sends the mobile number together with the image code typed in by the user.
     */
    public Observable getCaptcha(String mMobile, String imageCode) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("mobile", mMobile);
            paramsMap.put("imageCode", imageCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getCaptcha(paramsMap);
    }

    /**
     * Puts the same three keys as doForget; only the NetAPI method differs.
     */
    public Observable doRegist(String mobile, String password, String code) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("mobile", mobile);
            paramsMap.put("code", code);
            paramsMap.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.doRegist(paramsMap);
    }

    public Observable doForget(String mobile, String password,String code) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("mobile", mobile);
            paramsMap.put("code", code);
            paramsMap.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.doForget(paramsMap);
    }


    /**
     * isUpPayPwd is passed through unchanged as an Integer; no range is checked here.
     */
    public Observable doPaypwdset(String mobile, String password, String code, int isUpPayPwd) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("mobile", mobile);
            paramsMap.put("code", code);
            paramsMap.put("password", password);
            paramsMap.put("isUpPayPwd", isUpPayPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.doPaypwdset(paramsMap);
    }

    /**
     * The mGradle argument is sent under the key "grade", not "gradle".
     */
    public Observable getSearch(String mKeyword, String mSubject, String mGradle) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("keyword", mKeyword);
            paramsMap.put("subject", mSubject);
            paramsMap.put("grade", mGradle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getSearch(paramsMap);
    }

    public Observable getTeacherDetails(String teacher_id) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("teacher_id", teacher_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getTeacherDetails(paramsMap);
    }

    /**
     * Uses the same three keys as getCourseOrder and getCourseIntroduce; put order does not depend
     * on parameter order.
     */
    public Observable getTeacherCourseList(String teacher_id, String course_id, String classroom_id) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("classroom_id", classroom_id);
            paramsMap.put("teacher_id", teacher_id);
            paramsMap.put("course_id", course_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getTeacherCourseList(paramsMap);
    }


    /**
     * get_type is sent as a String alongside the teacher and course ids.
     */
    public Observable getTeacherCommentList(String get_type, String teacher_id, String course_id) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("get_type", get_type);
            paramsMap.put("teacher_id", teacher_id);
            paramsMap.put("course_id", course_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getTeacherCommentList(paramsMap);
    }

    /**
     * Builds the map itself; the overload below takes a map the caller has already filled.
     */
    public Observable getCourseOrder(String course_id, String teacher_id, String classroom_id) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("classroom_id", classroom_id);
            paramsMap.put("teacher_id", teacher_id);
            paramsMap.put("course_id", course_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getCourseOrder(paramsMap);
    }

    /**
     * Raw ParamsMap: the caller is responsible for every key sent.
     */
    public Observable getCourseOrder(ParamsMap paramsMap) {
        return api.getCourseOrder(paramsMap);
    }

    /**
     * Date and time are sent as the caller formatted them; no parsing happens here.
     */
    public Observable doCourseOrder(String syllabus_id, String date, String time) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("syllabus_id", syllabus_id);
            paramsMap.put("date", date);
            paramsMap.put("time", time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.doCourseOrder(paramsMap);
    }


    public Observable getCourseIntroduce(String course_id, String teacher_id, String classroom_id) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("classroom_id", classroom_id);
            paramsMap.put("teacher_id", teacher_id);
            paramsMap.put("course_id", course_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getCourseIntroduce(paramsMap);
    }

    /**
     * Sends the caller's map unchanged.
     */
    public Observable doBodySave(ParamsMap<String, Object> paramsMap) {
        return api.doBodySave(paramsMap);
    }

    /**
     * The content argument travels under the key "secondContent".
     */
    public Observable doBodyUpdate(String userId, String id, String content) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        paramsMap.put("id", id);
        paramsMap.put("secondContent", content);
        return api.doBodyUpdate(paramsMap);
    }

    /**
     * Paging values are Strings here, so they reach NetAPI as text rather than numbers.
     */
    public Observable getBodyRecorde(String userId, String pageNumber, String pageSize) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        paramsMap.put("pageNumber", pageNumber);
        paramsMap.put("pageSize", pageSize);
        return api.getBodyRecorde(paramsMap);
    }

    public Observable getBodyDetail(String userId, String id) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        paramsMap.put("id", id);
        return api.getBodyDetail(paramsMap);
    }

    /**
     * Sends only the user id.
     */
    public Observable getMsgList(String userId) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        return api.getMsgList(paramsMap);
    }

    /**
     * Same keys as doReadMsg but calls a different NetAPI method.
     */
    public Observable doMsgRead(String userId, String id) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        paramsMap.put("id", id);
        return api.doMsgRead(paramsMap);
    }

    /**
     * getLessonFeture, getLessonLive and getLessonAll put identical key sets and differ only in
     * the NetAPI method called.
     */
    public Observable getLessonFeture(String userId, String name, String categoryId, String pageNumber, String pageSize) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        paramsMap.put("name", name);
        paramsMap.put("categoryId", categoryId);
        paramsMap.put("pageNumber", pageNumber);
        paramsMap.put("pageSize", pageSize);
        return api.getLessonFeture(paramsMap);
    }

    public Observable getLessonLive(String userId, String name, String categoryId, String pageNumber, String pageSize) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        paramsMap.put("name", name);
        paramsMap.put("categoryId", categoryId);
        paramsMap.put("pageNumber", pageNumber);
        paramsMap.put("pageSize", pageSize);
        return api.getLessonLive(paramsMap);
    }

    /**
     * Sends only the user id.
     */
    public Observable getBoughtLesson(String userId) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        return api.getBoughtLesson(paramsMap);
    }

    /**
     * length is a String, so the caller formats the number.
     */
    public Observable doSaveLog(String userId, String audioId, String audioLogId, String length) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        paramsMap.put("audioId", audioId);
        paramsMap.put("audioLogId", audioLogId);
        paramsMap.put("length", length);
        return api.doSaveLog(paramsMap);
    }

    /**
     * appType goes in as Integer, whereas checkUpdate sends the String "1" under the same key.
     */
    public Observable getVersion(int appType) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("appType", appType);
        return api.getVersion(paramsMap);
    }

    public Observable getSubscribeLesson(String userId) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        return api.getSubscribeLesson(paramsMap);
    }

    public Observable getScanHistoryLesson(String userId) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        return api.getScanHistoryLesson(paramsMap);
    }

    /**
     * Sends only the user id.
     */
    public Observable getUnreadMsg(String userId) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        return api.getUnreadMsg(paramsMap);
    }

    public Observable doReadMsg(String userId, String id) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        paramsMap.put("id", id);
        return api.doReadMsg(paramsMap);
    }

    /**
     * Uses the same userId and id pair as getBodyDetail and doBodyUpdate.
     */
    public Observable doBodyDelete(String userId, String id) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        paramsMap.put("id", id);
        return api.doBodyDelete(paramsMap);
    }

    /**
     * Mixes key styles: liveroom_id with an underscore and anchorId in camel case, as sent.
     */
    public Observable getLessonLiveDetails(String userId, String liveroom_id, String anchorId) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        paramsMap.put("liveroom_id", liveroom_id);
        paramsMap.put("anchorId", anchorId);
        return api.getLessonLiveDetails(paramsMap);
    }

    /**
     * Sends an empty map; the level-2 call below narrows the result by superId.
     */
    public Observable getCategoryLevel1() {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        return api.getCategoryLevel1(paramsMap);
    }

    public Observable getCategoryLevel2(String superId) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("superId", superId);
        return api.getCategoryLevel2(paramsMap);
    }

    /**
     * Same keys as getLessonFeture and getLessonLive.
     */
    public Observable getLessonAll(String userId, String name, String categoryId, String pageNumber, String pageSize) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        paramsMap.put("name", name);
        paramsMap.put("categoryId", categoryId);
        paramsMap.put("pageNumber", pageNumber);
        paramsMap.put("pageSize", pageSize);
        return api.getLessonAll(paramsMap);
    }

    public Observable getLessonDetail(String userId, String id) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        paramsMap.put("id", id);
        return api.getLessonDetail(paramsMap);
    }

    /**
     * doSubscribe and doCancelSubscribe send the same pair, so only the endpoint decides the
     * action.
     */
    public Observable doSubscribe(String userId, String lessonId) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        paramsMap.put("lessonId", lessonId);
        return api.doSubscribe(paramsMap);
    }

    public Observable doCancelSubscribe(String userId, String lessonId) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        paramsMap.put("lessonId", lessonId);
        return api.doCancelSubscribe(paramsMap);
    }

    public Observable getAudioDetail(String userId, String id) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        paramsMap.put("id", id);
        return api.getAudioDetail(paramsMap);
    }

    /**
     * Puts replyId and replyUserId even when they are null, so any filtering of empty values is
     * left to ParamsMap.
     */
    public Observable doComment(String userId, String audioId, String level, String replyId, String replyUserId, String content) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        paramsMap.put("audioId", audioId);
        paramsMap.put("level", level);
        paramsMap.put("content", content);
        paramsMap.put("replyId", replyId);
        paramsMap.put("replyUserId", replyUserId);
        return api.doComment(paramsMap);
    }

    /**
     * imgPath is sent as a string; no file is uploaded here, unlike doUploadImg.
     */
    public Observable publishLive(String userId, String name, String imgPath) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        paramsMap.put("userId", userId);
        paramsMap.put("name", name);
        paramsMap.put("imgPath", imgPath);
        return api.publishLive(paramsMap);
    }

    /**
     * Raw ParamsMap, passed through as-is.
     */
    public Observable getCourseBuy(ParamsMap paramsMap) {
        return api.getCourseBuy(paramsMap);
    }

    public Observable getOrderResult(ParamsMap paramsMap) {
        return api.getOrderResult(paramsMap);
    }

    /**
     * Writes "page" into the caller's own map, so the map passed in is changed by this call.
     */
    public Observable getPicDisplay(ParamsMap<String, Object> paramsMap, int page) {
        paramsMap.put("page", page);
        return api.getPicDisplay(paramsMap);
    }

    public Observable getPicDisplayDetail(ParamsMap<String, Object> paramsMap) {
        return api.getPicDisplayDetail(paramsMap);
    }

    /**
     * Only the page number is sent.
     */
    public Observable getCourseArtList(int page) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getCourseArtList(paramsMap);
    }

    /**
     * The quantity and payment method are Strings chosen by the caller.
     */
    public Observable doCoursePay(String syllabus_id, String number, String pay_method) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("syllabus_id", syllabus_id);
            paramsMap.put("number", number);
            paramsMap.put("pay_method", pay_method);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.doCoursePay(paramsMap);
    }

    /**
     * Wraps NetAPI.getOrderedCourse with an empty map.
     */
    public Observable getOrderedCourseFromServer() {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        return api.getOrderedCourse(paramsMap);
    }

    /**
     * The int type is boxed to Integer and sent next to userId.
     */
    public Observable getMsg(String userId,int type) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("userId", userId);
            paramsMap.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getMsg(paramsMap);
    }

    /**
     * Sends only message_id.
     */
    public Observable getMsgDetail(String message_id) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("message_id", message_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getMsgDetail(paramsMap);
    }

    public Observable getUserData(String userId) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("userId", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getUserData(paramsMap);
    }


    /**
     * Only userId is always put; each other field is added only when it is not null. For example
     * doUpdateUserData("7", null, "Ann", null) sends userId and nickName only.
     */
    public Observable doUpdateUserData(String userId,String imgPath,String nickName,String gender) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("userId", userId);
            if(imgPath!=null){
                paramsMap.put("imgPath", imgPath);
            }
            if(nickName!=null){
                paramsMap.put("nickName", nickName);
            }
            if(gender!=null){
                paramsMap.put("gender", gender);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.doUpdateUserData(paramsMap);
    }

    /**
     * The three scores are boxed to Float and level to Integer.
     */
    public Observable doCommitComment(String order_id,int level,float score_A,float score_B,float score_C,String content) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("order_id", order_id);
            paramsMap.put("level", level);
            paramsMap.put("score_A", score_A);
            paramsMap.put("score_B", score_B);
            paramsMap.put("score_C", score_C);
            paramsMap.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.doCommitComment(paramsMap);
    }

    public Observable getMyAccount() {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        return api.getMyAccount(paramsMap);
    }

    public Observable getMyOrder() {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        return api.getMyOrder(paramsMap);
    }

    /**
     * mobileArray is one String; any joining of several numbers is done by the caller.
     */
    public Observable getUserByHxId(String mobileArray) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("mobileArray", mobileArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.getUserByHxId(paramsMap);
    }

    /**
     * Reuses the "keyword" key that getSearch also uses.
     */
    public Observable searchUser(String key) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("keyword", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.searchUser(paramsMap);
    }

    public Observable getCitys() {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        return api.getCitys(paramsMap);
    }

    /**
     * money is a String, so no rounding or conversion happens here.
     */
    public Observable createOrder_charge(String userId,String money) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("userId", userId);
            paramsMap.put("money", money);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.createOrder_charge(paramsMap);
    }
    /**
     * Creates a lesson order from the user and lesson ids.
     */
    public Observable createOrder_Lesson(String userId,String lessonId) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("userId", userId);
            paramsMap.put("lessonId", lessonId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.createOrder_Lesson(paramsMap);
    }
    /**
     * Sends the pay password inside the request parameters along with the order number.
     */
    public Observable balancePay(String userId,String orderNo, String payPassword) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("userId", userId);
            paramsMap.put("orderNo", orderNo);
            paramsMap.put("payPassword", payPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.balancePay(paramsMap);
    }
    /**
     * aliSign and wxSign send the same userId and orderNo pair to different endpoints.
     */
    public Observable aliSign(String userId,String orderNo) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("userId", userId);
            paramsMap.put("orderNo", orderNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.aliSign(paramsMap);
    }
    public Observable wxSign(String userId,String orderNo) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("userId", userId);
            paramsMap.put("orderNo", orderNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.wxSign(paramsMap);
    }
    /**
     * All ten values are put even when null; imgJson is a preformatted JSON string built by the
     * caller.
     */
    public Observable addHealthArchive(String userId, String realName, String gender, String birthday, String certificateNo, String userHeight, String userWeight, String diseaseContent, String content, String imgJson) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("userId", userId);
            paramsMap.put("realName", realName);
            paramsMap.put("certificateNo", certificateNo);
            paramsMap.put("gender", gender);
            paramsMap.put("birthday", birthday);
            paramsMap.put("userHeight", userHeight);
            paramsMap.put("userWeight", userWeight);
            paramsMap.put("diseaseContent", diseaseContent);
            paramsMap.put("imgJson", imgJson);
            paramsMap.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.addHealthArchive(paramsMap);
    }
    /**
     * Sends userId and the feedback text.
     */
    public Observable feedback(String userId, String content) {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("userId", userId);
            paramsMap.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.feedback(paramsMap);
    }
    /**
     * The app type is fixed to the String "1"; compare getVersion, which takes it as an int.
     */
    public Observable checkUpdate() {
        ParamsMap<String, Object> paramsMap = new ParamsMap<String, Object>();
        try {
            paramsMap.put("appType", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.checkUpdate(paramsMap);
    }

    /**
     * 拦截服务器返回的Cookie
     */
    public static class SaveCookiesInterceptor implements Interceptor {
        /**
         * Lets the request finish first, then decides from the returned response whether to store
         * its cookies.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            // The login and logout URLs are rebuilt from the current server address on every call,
            // so they follow that address even though Retrofit's base URL does not.
            String loginUrl = SoftApplication.softApplication.appInfo.serverAddress + "login/login";
            String logoutUrl = SoftApplication.softApplication.appInfo.serverAddress + "student/user/logout";
            // A string form of the full request URL, query included, so only an exact match with
            // the two URLs above stores cookies.
            String requestUrl = chain.request().url().newBuilder().toString();

            // Acts only on login or logout responses that carry at least one Set-Cookie header;
            // any other response leaves the stored cookies alone.
            if ((loginUrl.equals(requestUrl) || logoutUrl.equals(requestUrl))
                    && !originalResponse.headers("Set-Cookie").isEmpty()) {
                HashSet<String> cookies = new HashSet<>();
                String headers = "";
                // Joins every Set-Cookie value with ";", e.g. "a=1; Path=/" and "b=2" become "a=1;
                // Path=/;b=2;".
                for (String header : originalResponse.headers("Set-Cookie")) {
                    headers += header + ";";
                }
                // Drops the trailing ";"; the list was checked to be non-empty, so the string has
                // at least one character. The set therefore holds one entry.
                cookies.add(headers.substring(0, headers.length() - 1));
                Log.v("OkHttp", "save Cookie");
                // Hands the one-entry set to LocalCache, which ReadCookiesInterceptor reads back
                // on every request.
                LocalCache.setCookieSet(cookies);
            }
            return originalResponse;
        }
    }

    /**
     * Adds the stored cookies and, when logged in, the token headers to each request
     */
    public static class ReadCookiesInterceptor implements Interceptor {
        /**
         * The public parameters
         */
        private String publicParams = "123456789";

        /**
         * Copies the outgoing request and adds headers to the copy, since OkHttp requests cannot
         * be changed in place.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            // May return null when nothing has been stored yet, which the check below covers.
            HashSet<String> preferences = LocalCache.getCookieSet();
            Log.v("OkHttp", "read Cookie");
            if (preferences != null) {
                // Each stored entry becomes its own Cookie header; with the one-entry set saved
                // above this sends one header holding the joined Set-Cookie text as stored.
                for (String cookie : preferences) {
                    builder.addHeader("Cookie", cookie);
                    Log.v("OkHttp", "Adding Header Cookie");
                }
            }
            // Token and ticket headers are added only while the app reports a logged-in user, so
            // the login request itself goes out without them.
            if (SoftApplication.softApplication.isLogin()) {
                builder.addHeader("token", SoftApplication.softApplication.getToken());
                builder.addHeader("ticketValue", SoftApplication.softApplication.getTicket());
            }
            // Continues the chain with the rebuilt request; the response goes back to
            // SaveCookiesInterceptor unchanged.
            return chain.proceed(builder.build());
        }
    }

}

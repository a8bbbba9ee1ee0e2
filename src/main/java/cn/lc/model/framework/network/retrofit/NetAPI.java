/*
 * Declares the Retrofit service for the app's backend. Each method POSTs to the relative path held
 * by the matching NetUrl constant and hands back an RxJava 1 Observable of the decoded response
 * type. Every method except doUploadImg is form-url-encoded, so each entry of the params map
 * becomes one form field. Retrofit rejects a null key or value in a @FieldMap, and ParamsMap drops
 * null values when they are put, which keeps such maps within that rule. doUploadImg instead sends
 * a multipart body built from the given parts. Several methods share a path, such as getMsg and
 * getMsgList, and differ only in the type the same reply is decoded into.
 */
package cn.lc.model.framework.network.retrofit;

import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.version.VersionBean;
import cn.lc.model.ui.audio.bean.AudioLiveResponse;
import cn.lc.model.ui.body.bean.BodyDetailResponse;
import cn.lc.model.ui.body.bean.BodyRecordResponse;
import cn.lc.model.ui.citys.CityBean;
import cn.lc.model.ui.home.bean.CourseIntroduceBean;
import cn.lc.model.ui.home.bean.CourseOrderBean;
import cn.lc.model.ui.home.bean.LoginBean;
import cn.lc.model.ui.home.bean.OrderCreateResponse;
import cn.lc.model.ui.home.bean.PayResultBean;
import cn.lc.model.ui.home.bean.PicDisplayBean;
import cn.lc.model.ui.home.bean.PicDisplayDetailBean;
import cn.lc.model.ui.home.bean.PaySignBean;
import cn.lc.model.ui.home.bean.TeacherCommentBean;
import cn.lc.model.ui.home.bean.TeacherCourseBean;
import cn.lc.model.ui.login.bean.CaptchaBean;
import cn.lc.model.ui.login.bean.UserResponse;
import cn.lc.model.ui.login.bean.ValidCodeBean;
import cn.lc.model.ui.main.bean.AudioDetailResponse;
import cn.lc.model.ui.main.bean.CatResponse;
import cn.lc.model.ui.main.bean.CourseArtBean;
import cn.lc.model.ui.main.bean.CourseBuyBean;
import cn.lc.model.ui.main.bean.CourseOrderedBean;
import cn.lc.model.ui.main.bean.CoursePayBean;
import cn.lc.model.ui.main.bean.LessonDetailResponse;
import cn.lc.model.ui.main.bean.LessonResponse;
import cn.lc.model.ui.main.bean.TabBean;
import cn.lc.model.ui.main.bean.TeacherBean;
import cn.lc.model.ui.main.bean.TeacherDetailBean;
import cn.lc.model.ui.main.bean.TeacherSearchBean;
import cn.lc.model.ui.main.bean.UserServer;
import cn.lc.model.ui.mine.bean.CheckUpdateBean;
import cn.lc.model.ui.mine.bean.MsgBean;
import cn.lc.model.ui.mine.bean.MsgCountBean;
import cn.lc.model.ui.mine.bean.MsgDetailBean;
import cn.lc.model.ui.mine.bean.MsgResponse;
import cn.lc.model.ui.mine.bean.MyAccountBean;
import cn.lc.model.ui.mine.bean.MyOrderBean;
import cn.lc.model.ui.mine.bean.UploadBean;
import cn.lc.model.ui.mine.bean.UserInfoBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * 定义请求后台的方法.
 */
public interface NetAPI {

    /**
     * 用户登录
     *
     * @param params 参数列表
     * @return 用户信息
     */
    @FormUrlEncoded
    @POST(NetUrl.login)
    Observable<UserResponse> login(@FieldMap Map<String, Object> params);

    /**
     * 第三方登录
     *
     * @param params 参数列表
     * @return 用户信息
     */
    @FormUrlEncoded
    @POST(NetUrl.loginByThird)
    Observable<UserResponse> loginByThird(@FieldMap Map<String, Object> params);

    /**
     * 获取登录验证码
     *
     * @param params 参数列表
     * @return 验证码
     */
    @FormUrlEncoded
    @POST(NetUrl.getLoginCode)
    Observable<CaptchaBean> getLoginCode(@FieldMap Map<String, Object> params);

    /**
     * 绑定手机号
     *
     * @param params 参数列表
     * @return 用户信息
     */
    @FormUrlEncoded
    @POST(NetUrl.bindPhone)
    Observable<UserResponse> bindPhone(@FieldMap Map<String, Object> params);

    /**
     * 获取注册图片验证码
     *
     * @param params 参数列表
     * @return 验证码
     */
    @FormUrlEncoded
    @POST(NetUrl.getRegistImgCode)
    Observable<ValidCodeBean> getRegistImgCode(@FieldMap Map<String, Object> params);

    /**
     * 获取注册验证码
     *
     * @param params 参数列表
     * @return 验证码
     */
    @FormUrlEncoded
    @POST(NetUrl.getCaptcha)
    Observable<CaptchaBean> getCaptcha(@FieldMap Map<String, Object> params);

    /**
     * 注册
     *
     * @param params 参数
     * @return 登录信息
     */
    @FormUrlEncoded
    @POST(NetUrl.doRegist)
    Observable<LoginBean> doRegist(@FieldMap Map<String, Object> params);

    /**
     * 忘记密码
     *
     * @param params 参数
     * @return 登录信息
     */
    @FormUrlEncoded
    @POST(NetUrl.doForget)
    Observable<LoginBean> doForget(@FieldMap Map<String, Object> params);

    /**
     * 修改支付密码
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST(NetUrl.doPaypwdset)
    Observable<BaseResponse> doPaypwdset(@FieldMap Map<String, Object> params);

    /**
     * 上传头像
     *
     * @param file 文件
     * @return 图片路径
     */
    @Multipart
    @POST(NetUrl.uploadHead)
    Observable<UploadBean> doUploadImg(@Part List<MultipartBody.Part> file);

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST(NetUrl.getUserInfo)
    Observable<UserInfoBean> getUserData(@FieldMap Map<String, Object> params);

    /**
     * 更新用户信息
     */
    @FormUrlEncoded
    @POST(NetUrl.doUpdateUserData)
    Observable<BaseResponse> doUpdateUserData(@FieldMap Map<String, Object> params);

    /**
     * 首页数据
     */
    @FormUrlEncoded
    @POST(NetUrl.getHomeDatas)
    Observable<LessonResponse> getHomeDatas(@FieldMap Map<String, Object> params);

    /**
     * 首页数据
     */
    @FormUrlEncoded
    @POST(NetUrl.getInitDatas)
    Observable<TabBean> getInitDatas(@FieldMap Map<String, Object> params);

    //一级种类
    @FormUrlEncoded
    @POST(NetUrl.getCategoryLevel1)
    Observable<CatResponse> getCategoryLevel1(@FieldMap Map<String, Object> params);

    //二级标签
    @FormUrlEncoded
    @POST(NetUrl.getCategoryLevel2)
    Observable<CatResponse> getCategoryLevel2(@FieldMap Map<String, Object> params);

    //课程全部
    @FormUrlEncoded
    @POST(NetUrl.getLessonAll)
    Observable<LessonResponse> getLessonAll(@FieldMap Map<String, Object> params);

    //课程详情
    @FormUrlEncoded
    @POST(NetUrl.getLessonDetail)
    Observable<LessonDetailResponse> getLessonDetail(@FieldMap Map<String, Object> params);

    //课程订阅
    @FormUrlEncoded
    @POST(NetUrl.getLessonSubscribe)
    Observable<LessonResponse> getSubscribeLesson(@FieldMap Map<String, Object> params);

    //课程扫描历史
    @FormUrlEncoded
    @POST(NetUrl.getLessonScanHistory)
    Observable<LessonResponse> getScanHistoryLesson(@FieldMap Map<String, Object> params);

    //音频详情
    @FormUrlEncoded
    @POST(NetUrl.getAudioDetail)
    Observable<AudioDetailResponse> getAudioDetail(@FieldMap Map<String, Object> params);

    //添加订阅
    @FormUrlEncoded
    @POST(NetUrl.doSubscribe)
    Observable<BaseResponse> doSubscribe(@FieldMap Map<String, Object> params);

    //取消订阅
    @FormUrlEncoded
    @POST(NetUrl.doCancelSubscribe)
    Observable<BaseResponse> doCancelSubscribe(@FieldMap Map<String, Object> params);

    //生成订单(课程)
    @FormUrlEncoded
    @POST(NetUrl.createOrder_Lesson)
    Observable<OrderCreateResponse> createOrder_Lesson(@FieldMap Map<String, Object> params);

    //生成订单（充值）
    @FormUrlEncoded
    @POST(NetUrl.createOrder_charge)
    Observable<OrderCreateResponse> createOrder_charge(@FieldMap Map<String, Object> params);

    //保存播放
    @FormUrlEncoded
    @POST(NetUrl.doSaveLog)
    Observable<BaseResponse> doSaveLog(@FieldMap Map<String, Object> params);

    //进入直播间
    @FormUrlEncoded
    @POST(NetUrl.getLessonLiveDetails)
    Observable<AudioLiveResponse> getLessonLiveDetails(@FieldMap Map<String, Object> params);

    /**
     * 评论
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(NetUrl.doComment)
    Observable<BaseResponse> doComment(@FieldMap Map<String, Object> params);

    /**
     * 已购课程
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(NetUrl.getLessonBought)
    Observable<LessonResponse> getBoughtLesson(@FieldMap Map<String, Object> params);


    /**
     * 身体数据详情
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(NetUrl.getBodyDetail)
    Observable<BodyDetailResponse> getBodyDetail(@FieldMap Map<String, Object> params);

    /**
     * 身体数据记录
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(NetUrl.getBodyRecorde)
    Observable<BodyRecordResponse> getBodyRecorde(@FieldMap Map<String, Object> params);

    /**
     * 身体数据
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(NetUrl.doBodySave)
    Observable<BaseResponse> doBodySave(@FieldMap Map<String, Object> params);

    /**
     * Sends the edited body-data fields to the userDataLogUpdate path. Like doBodySave, it yields
     * only a BaseResponse, so no updated record type is decoded from the reply.
     */
    @FormUrlEncoded
    @POST(NetUrl.doBodyUpdate)
    Observable<BaseResponse> doBodyUpdate(@FieldMap Map<String, Object> params);

    /**
     * Posts to removeByUser. The path carries no identifier, so which records are affected depends
     * only on the fields placed in params.
     */
    @FormUrlEncoded
    @POST(NetUrl.doBodyDelete)
    Observable<BaseResponse> doBodyDelete(@FieldMap Map<String, Object> params);

    /**
     * 体检照片记录
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(NetUrl.userimglog)
    Observable<BaseResponse> addHealthArchive(@FieldMap Map<String, Object> params);

    /**
     * 意见反馈
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(NetUrl.feedback)
    Observable<BaseResponse> feedback(@FieldMap Map<String, Object> params);

    /**
     * 支付宝签名
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(NetUrl.aliSign)
    Observable<PaySignBean> aliSign(@FieldMap Map<String, Object> params);

    /**
     * 微信支付订单
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(NetUrl.wxSign)
    Observable<PaySignBean> wxSign(@FieldMap Map<String, Object> params);

    /**
     * 余额支付订单
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(NetUrl.balancePay)
    Observable<BaseResponse> balancePay(@FieldMap Map<String, Object> params);

    /**
     * doReadMsg and doMsgRead resolve to the same messageuser update path and return type. Either
     * one sends an identical request for the same params.
     */
    @FormUrlEncoded
    @POST(NetUrl.doReadMsg)
    Observable<BaseResponse> doReadMsg(@FieldMap Map<String, Object> params);

    /**
     * 推荐课程
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(NetUrl.getLessonFeture)
    Observable<LessonResponse> getLessonFeture(@FieldMap Map<String, Object> params);

    /**
     * 获取消息数量
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(NetUrl.getUnreadMsg)
    Observable<MsgCountBean> getUnreadMsg(@FieldMap Map<String, Object> params);

    /**
     * 已读消息
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(NetUrl.doMsgRead)
    Observable<BaseResponse> doMsgRead(@FieldMap Map<String, Object> params);

    /**
     * 消息
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(NetUrl.getMsg)
    Observable<MsgResponse> getMsg(@FieldMap Map<String, Object> params);

    /**
     * 检测更新
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(NetUrl.getVersion)
    Observable<VersionBean> getVersion(@FieldMap Map<String, Object> params);

    /**
     * 老师课程
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST(NetUrl.getTeacherCourseList)
    Observable<TeacherCourseBean> getTeacherCourseList(@FieldMap Map<String, Object> params);
    /**
     * 老师课程评论
     */
    @FormUrlEncoded
    @POST(NetUrl.getTeacherCommentList)
    Observable<TeacherCommentBean> getTeacherCommentList(@FieldMap Map<String, Object> params);

    //各类课程
    @FormUrlEncoded
    @POST(NetUrl.getLessonLive)
    Observable<LessonResponse> getLessonLive(@FieldMap Map<String,Object > params);

    /**
     * 发布直播
     * @param params 参数
     * @return 直播
     */
    @FormUrlEncoded
    @POST(NetUrl.publishLive)
    Observable<AudioLiveResponse> publishLive(@FieldMap Map<String,Object> params);

    /**
     * 搜索匹配的用户
     * @param params 参数
     * @return 匹配到的用户
     */
    @FormUrlEncoded
    @POST(NetUrl.searchUser)
    Observable<UserServer>  searchUser(@FieldMap Map<String, Object> params);
    /**
     * 检测更新
     *
     * @param params {@see NetUrl#checkUpdate}
     * @return {@link CheckUpdateBean}
     */
    @FormUrlEncoded
    @POST(NetUrl.checkUpdate)
    Observable<CheckUpdateBean> checkUpdate(@FieldMap Map<String, Object> params);

    /**
     * 获取老师详情
     * */
    @FormUrlEncoded
    @POST(NetUrl.getTeacherDetails)
    Observable<TeacherDetailBean> getTeacherDetails(@FieldMap Map<String, Object> params);

    /**
     * 查询老师
     * */
    @FormUrlEncoded
    @POST(NetUrl.getSearch)
    Observable<TeacherSearchBean> getSearch(@FieldMap Map<String, Object> params);

    /**
     * 获取学生的老师列表
     * */
    @FormUrlEncoded
    @POST(NetUrl.getStudyList)
    Observable<TeacherBean> getStudyList(@FieldMap Map<String, Object> params);

    /**
     * 获取所有城市
     * */
    @FormUrlEncoded
    @POST(NetUrl.getCitys)
    Observable<CityBean> getCitys(@FieldMap Map<String, Object> params);

    /**
     * 获取课程购买信息
     * */
    @FormUrlEncoded
    @POST(NetUrl.getCourseBuy)
    Observable<CourseBuyBean> getCourseBuy(@FieldMap Map<String, Object> params);

    /**
     * 获取课程介绍
     * */
    @FormUrlEncoded
    @POST(NetUrl.getCourseIntroduce)
    Observable<CourseIntroduceBean> getCourseIntroduce(@FieldMap Map<String, Object> params);

    /**
     * 获取已经预购的课程
     * */
    @FormUrlEncoded
    @POST(NetUrl.getCourseOrder)
    Observable<CourseOrderBean> getCourseOrder(@FieldMap Map<String, Object> params);

    /**
     * 获取充值页信息
     * */
    @FormUrlEncoded
    @POST(NetUrl.getMyAccount)
    Observable<MyAccountBean> getMyAccount(@FieldMap Map<String, Object> params);

    /**
     * 获取订单列表
     * */
    @FormUrlEncoded
    @POST(NetUrl.getMyOrder)
    Observable<MyOrderBean> getMyOrder(@FieldMap Map<String, Object> params);

    /**
     * 支付课程
     * */
    @FormUrlEncoded
    @POST(NetUrl.doCoursePay)
    Observable<CoursePayBean> doCoursePay(@FieldMap Map<String, Object> params);

    /**
     * 获取课程列表
     * */
    @FormUrlEncoded
    @POST(NetUrl.getCourseArtList)
    Observable<CourseArtBean> getCourseArtList(@FieldMap Map<String, Object> params);

    /**
     * 确认订单
     * */
    @FormUrlEncoded
    @POST(NetUrl.doCourseOrder)
    Observable<BaseResponse> doCourseOrder(@FieldMap Map<String, Object> params);

    /**
     * 用户购买老师课程值的课程
     * */
    @FormUrlEncoded
    @POST(NetUrl.getOrderedCourse)
    Observable<CourseOrderedBean> getOrderedCourse(@FieldMap Map<String, Object> params);


    /*
    * 获取消息列表
    * */
    @FormUrlEncoded
    @POST(NetUrl.getMsgList)
    Observable<MsgBean> getMsgList(@FieldMap Map<String, Object> params);

    /*
    * 获取消息详情
    * */
    @FormUrlEncoded
    @POST(NetUrl.getMsgDetail)
    Observable<MsgDetailBean>getMsgDetail(@FieldMap Map<String, Object> params);

    /*
    * 提交评论
    * */
    @FormUrlEncoded
    @POST(NetUrl.doCommitComment)
    Observable<BaseResponse> doCommitComment(@FieldMap Map<String, Object> params);

    /*
    * 获取微直播信息
    * */
    @FormUrlEncoded
    @POST(NetUrl.getUserByHxId)
    Observable<UserServer>getUserByHxId(@FieldMap Map<String, Object> params);

    /*
    * 获取支付结果
    * */
    @FormUrlEncoded
    @POST(NetUrl.getOrderResult)
    Observable<PayResultBean>getOrderResult(@FieldMap Map<String, Object> params);



    /**
     * 成果展列表
     * */
    @FormUrlEncoded
    @POST(NetUrl.getPicDisplay)
    Observable<PicDisplayBean> getPicDisplay(@FieldMap Map<String, Object> params);

    /**
     * 成果展详情
     * */
    @FormUrlEncoded
    @POST(NetUrl.getPicDisplayDetail)
    Observable<PicDisplayDetailBean> getPicDisplayDetail(@FieldMap Map<String, Object> params);
}

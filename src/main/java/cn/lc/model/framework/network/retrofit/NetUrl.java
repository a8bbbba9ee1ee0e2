/*
 * Holds the relative endpoint paths used by NetAPI's @POST annotations. Fields of an interface are
 * implicitly public static final, and because these are string literals they are compile-time
 * constants, which Java requires for annotation values. No path starts with a slash, so Retrofit
 * resolves each one under the base URL instead of replacing the base URL's own path.
 */
package cn.lc.model.framework.network.retrofit;

/**
 * 接口地址
 */
public interface NetUrl {
    String login = "login/login";//登录
    String loginByThird = "otherLogin/login";//第三方登录
    String bindPhone = "otherLogin/register";//绑定手机号
    String getLoginCode = "student/user/getLoginCode";//获取登录验证码
    String logout = "student/user/logout";//退出登录



    String getCaptcha = "user/user/sendSms";//获取注册验证码
    String getCaptchaForget = "student/user/getForgetCode";//获取忘记密码验证码

    String doRegist = "user/user/register";//注册
    String doForget = "user/user/forgetPwd";//忘记密码
    /**
     * Same path as doForget, so doPaypwdset and doForget post to one endpoint and differ only in
     * the params sent.
     */
    String doPaypwdset = "user/user/forgetPwd";//修改支付密码

    /**
     * Used by doUploadImg, the only multipart request; every other path receives url-encoded form
     * fields.
     */
    String uploadHead = "upfile/upfile/up";//上传文件

    String getUserInfo = "user/user/get";//获取用户信息
    String doUpdateUserData = "user/user/update";//更新用户数据
    String checkUpdate = "apiversion/apiversion/get";//检测更新
    /**
     * Identical to checkUpdate, so getVersion and checkUpdate hit one endpoint and decode the
     * reply as VersionBean and CheckUpdateBean respectively.
     */
    String getVersion = "apiversion/apiversion/get";//获取版本

    String getHomeDatas = "index/index/list";//首页所有数据
    String getInitDatas = "student/common/init";//首页所有数据 初始化

    String getCategoryLevel1 = "topsuper/topsuper/list";//首页一级课程标签
    String getCategoryLevel2 = "category/category/listBySuperId";//首页二级课程标签

    String getLessonAll = "lesson/lesson/listCommon";//全部课程
    String getLessonFeture = "lesson/lesson/listRecommend";//推荐课程
    /**
     * Same path as getLessonFeture. Both methods decode into LessonResponse, so they differ only
     * by the params passed.
     */
    String getLessonLive = "lesson/lesson/listRecommend";//各类课程
    String getLessonDetail = "lesson/lesson/detail";//课程详情

    String getAudioDetail = "audio/audio/detail";//音频详情
    String doSubscribe = "userlessonlog/userlessonlog/save";//订阅课程
    String doCancelSubscribe = "userlessonlog/userlessonlog/remove";//取消订阅课程

    String getLessonSubscribe = "userlessonlog/userlessonlog/listByUserId";//订阅课程
    String doComment = "audiocommentlog/audiocommentlog/save";//评论

    String createOrder_Lesson = "order/order/saveByLesson";//生成订单（课程)
    String createOrder_charge = "order/order/saveByUser";//生成订单（充值）

    String doSaveLog = "useraudiolog/useraudiolog/update";//保存日志

    String getLessonLiveDetails = "living/living/get";//直播间
    String getLessonScanHistory = "useraudioLog/useraudioLog/listByUserId";//历史扫描
    String getLessonBought = "order/order/getByUserId";//已购课程

    String getBodyRecorde = "userdatalog/userdatalog/listByUserId";//身体数据记录
    String getBodyDetail = "userdatalog/userdatalog/get";//身体数据详情
    String doBodySave = "userdatalog/userdatalog/userDataLogCreate";//保存身体数据
    String doBodyUpdate = "userdatalog/userdatalog/userDataLogUpdate";//更新身体数据
    String doBodyDelete = "userdatalog/userdatalog/removeByUser";//删除身体数据
    String aliSign = "pay/pay/getAliSign";//支付宝签名
    String wxSign = "pay/pay/getWxSign";//微信签名
    String balancePay = "pay/pay/payMoney";//余额支付

    String userimglog = "userimglog/userimglog/create";//上传体检照
    String feedback = "feedbacklog/feedbacklog/save";//意见反馈

    String doReadMsg = "messageuser/messageuser/update";//阅读消息

    String getMsg = "messageuser/messageuser/listByUserId";//获取全部消息
    String getUnreadMsg = "messageuser/messageuser/getCount";//获取未读消息
    /**
     * Same path as doReadMsg.
     */
    String doMsgRead = "messageuser/messageuser/update";//标记为已读消息

    String getTeacherCourseList="student/teacher/course"; //老师的课程列表
    String getTeacherCommentList="student/comment/list";//老师课程的评论列表

    String publishLive = "living/living/create";//发布直播
    String searchUser = "easeMob/search";//搜索用户

    String getTeacherDetails="student/teacher/detail";//老师详情

    String getSearch="student/teacher/search";//老师搜索

    /**
     * A single segment, so this request goes directly to student under the base URL.
     */
    String getStudyList="student";//获取学生的老师列表

    String getCitys = "student/common/city"; // 城市获取

    String getCourseBuy= "student/course/confirm";//购买课程

    String getCourseIntroduce = "student/course/introduce"; // 课程简介

    String getCourseOrder = "student/course/order";//已经预购课程

    String getMyAccount= "student/user/account"; //获取充值信息

    String getMyOrder = "student/user/orderList";//订单列表

    String doCoursePay= "student/course/pay"; //支付充值

    String getCourseArtList = "student/course/getBigClassList"; // 课程列表

    String doCourseOrder="student/course/consume";//确认订单

    String getOrderedCourse="student/user/course";//用户由某老师的预购信息

    /**
     * Same path as getMsg. getMsgList decodes the reply into MsgBean, while getMsg uses
     * MsgResponse.
     */
    String getMsgList="messageuser/messageuser/listByUserId";//获取消息列表

    String getMsgDetail="student/user/messageDetail";//消息详情

    String getRegistImgCode = "user/user/getRandImage";//获取注册图片验证码


    String doCommitComment="student/comment/add";
    String getUserByHxId="living/living/getByMobileList";//通过环信获取聊天信息
    String getOrderResult="student/course/payResult";//获取支付结果
    String getPicDisplay="student/results/list";//成果展列表
    String getPicDisplayDetail="student/results/detail";//成果展详情

}

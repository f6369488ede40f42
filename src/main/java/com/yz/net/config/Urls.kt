/*
 * Holds the network layer's endpoint addresses as compile-time string constants. Most are built by
 * joining one of the private service prefixes with a path, so moving a service means changing only
 * its prefix. Some constants end in a query parameter name and "=" or in "?", and callers append
 * the value; IMG_THUMB is a fragment added after an existing query. Any address containing
 * "upload" or "download", such as the upload and file-download constants, is skipped by
 * OkHttpInterceptor's logging.
 */
package com.yz.net.config

/**
 * Because every member is a const val, the strings are inlined where they are used, so a change
 * only takes effect in code that is recompiled against it.
 */
object Urls {
    /**
     * Private prefixes ending in "/", so the paths joined to them carry no leading slash; only the
     * joined constants are visible outside this object.
     */
    private const val AUTH = "https://service.learnhub.example/haip-auth-server/"
    private const val BIZ = "https://service.learnhub.example/haip-biz/"
    /**
     * Used by DOWNLOAD_FILE_URL, whose path contains "download", so requests to it are never
     * logged by OkHttpInterceptor.
     */
    private const val FILE = "https://service.learnhub.example/haip-file/"
    private const val BASE_URL = "https://service.learnhub.example/"
    const val LOGIN = AUTH + "oauth/token"
    const val MAJOR_INFO = BIZ + "major/info"
    const val MAJOR_LIST = BIZ + "major/list"
    const val SCHOOL_INFO = BIZ + "school/info"
    const val SCHOOL_LIST = BIZ + "school/list"
    const val DICT_LIST = BIZ + "dict/list"

    /**
     * Complete addresses on a separate host, not built from any prefix, so changing AUTH or BIZ
     * leaves them unchanged.
     */
    const val PRIVACY_POLICY = "https://user.learnhub.example/privacyPolicy"
    const val SERVICE_AGREEMENT = "https://user.learnhub.example/agreement"

    const val GET_NEWS_DETAILS = BIZ + "cms/info"
    //登录注册接口
    const val LOGINCODE = AUTH + "sms/send-login-code"
    /**
     * Auth-prefixed constants go to the authorization service path rather than the business one;
     * mixing up the prefix sends the call to the wrong service.
     */
    const val CODELOIN = AUTH + "sms-login"
    const val REGISTER = AUTH + "register"
    const val RGISTERCODE = AUTH + "sms/send-register-code"
    const val VERIFYCODE = AUTH + "sms/verify-code"
    const val BACKCODE = AUTH + "sms/send-find-password-code"
    const val FORGETPWD = AUTH + "boss/forgetPwd"
    const val SENDCODE = AUTH + "sms/send-identity-code"
    const val UPDATAPWD = AUTH + "boss/updatePwd"
    const val GETINFOPRAM = BIZ + "student/info-pram"
    /**
     * An absolute address on its own host, independent of every prefix in this object.
     */
    const val ERROR_SAVE = "https://exc.learnhub.example/platform/exceptionInfo/save"

    /**
     * Ends with "courseId=", so the caller appends the id directly; an id of 12 gives BIZ +
     * "course/info_v1?courseId=12". COURSE_INFO_ uses the same pattern on the path without "_v1".
     */
    const val COURSE_INFO = BIZ + "course/info_v1?courseId="
    const val COURSE_INFO_ = BIZ + "course/info?courseId="
    const val SETFOCUS = BIZ + "course/setFocus"
    const val GETVIDEOPOSITION = BIZ + "course-video-log/list"
    const val GETUSERINFO = AUTH + "oapi/user-detail"
    const val UPPWD = AUTH + "oapi/update-password"
    const val SEND_MMOBILE_CODE = AUTH + "sms/send-mmobile-code"
    const val UPDATE_MOBILE = AUTH + "oapi/update-mobile"
    const val MODIFY_USER_INFO =  AUTH + "oapi/modify-user"
    //获取视频在线学习状态列表
    const val GETSTUDENTLOG = BIZ + "course-video-log/study-log"

    //上传学习日志数据
    const val UPVIDEOTIME = BIZ + "course-video-log/insert"

    /**
     * CDN root. VIEW_OFFICE_APPS_LIVE embeds it right after "src=", so a caller appends a relative
     * file path to get the viewer page; nothing here URL-encodes that path.
     */
    const val MEDIA = "https://cdn.learnhub.example/"

    //三分查看方式
    const val VIEW_OFFICE_APPS_LIVE = "https://view.officeapps.live.com/op/view.aspx?src=$MEDIA"

    //生效的节日信息
    const val FESTIVALINFO = BIZ + "festivalInfo/now"

    /**
     * Shares the festivalInfo path with FESTIVALINFO and differs only in the last segment.
     */
    const val FESTIVALINFO_AD = BIZ + "festivalInfo/ad"

    //上传学习日志数据
    const val INSERT_VIDEO_LOG = BIZ + "courseVideoOperateLog/insert"

    //添加广告点击统计
    const val ADD_ADCLICKS = BIZ + "ad/addClicks"

    //获取广告数据
    const val GET_ADLIST = BIZ + "ad/getAdList"

    const val GETNEWSLISAT = BIZ + "cms/list"

    //APP 课程表 列表
    const val COURSEVIDOLIST = BIZ + "course-video/list_v1"

    //视频课程点赞
    const val COMMENT_DIGG = BIZ + "videoLectureComment/digg"

    //视频课程评论
    const val ADDCOMMENT = BIZ + "videoLectureComment/review"

    //视频课程评论列表
    const val VIDEO_LECTURE_COMMENT = BIZ + "videoLectureComment/commentList"

    const val COMMENT_DELETE = BIZ + "videoLectureComment/delete"

    //成卷分析
    const val FINISHNUMAANALYSIS = BIZ + "app/finishNumAanalysis"

    //累计学习天数
    const val LDSRNADY_AANALYSIS = BIZ + "app/learnDaysAanalysis"

    //平均观看时长
    const val WATCHTIME_AANALYSIS = BIZ + "app/watchTimeAanalysis"

    //平均参播直播数
    const val WATCHLIVE_AANALYSIS = BIZ + "app/watchLiveTimesAanalysis"

    const val GETHOMEWORKLUST = BIZ + "homework/mylist"

    //获取答题详情
    const val GETANSWER = BIZ + "homeworkanswer/info"

    //开始作业，答题详情记录生成
    const val INSERTHOMEWORK = BIZ + "homeworkanswer/insert"

    //提交作业,答题详情数据更新
    const val UPDATAHOMEWORK = BIZ + "homeworkanswer/update"

    //系列课程视频列表
    const val VIDEOLECTURE_LIST = BIZ + "videoLecture/list"

    //视频课程详情
    const val LECTURE_DETAILS = BIZ + "videoLecture/info?lectureId="

    //平均专注度
    const val LEARNSITUATION_DATA = BIZ + "app/learnSituation/timeData"

    //  获取学期数据
    const val LEARNDAY = BIZ + "app/learnReport/getSemester"

    //学习轨迹列表
    const val LEARNPATHINFO = BIZ + "app/learnPathCInfo"

    //学习该轨迹详情
    const val LEARNREPORT = BIZ + "app/learnReport"

    //总的学习轨迹
    const val lEARNPATH = BIZ + "app/learnPath"

    const val VIDEOONLINE = BIZ + "videoOnlineTrial/list"

    const val VIDEOONLINE_VIDEO = BIZ + "video-online/videolist"

    /**
     * Ends with "trialId=", so the trial id is appended by the caller.
     */
    const val VIDEOONLINE_INFO = BIZ + "videoOnlineTrial/info?trialId="

    /**
     * Root of the shop front end; SHOP_ORDER_URL and SHOP_ADDRESS_URL are built from it, so they
     * move with it.
     */
    const val SHOP_URL = "https://h5.shop.learnhub.example/"

    /**
     * An API host that is separate from both SHOP_URL and the learning-service prefixes.
     */
    const val HOME_SHOP_BANNER = "https://api.shop.learnhub.example/api/front/index/banners"

    const val SHOP_ORDER_URL = SHOP_URL + "pages/users/order_list/index"

    const val SHOP_ADDRESS_URL = SHOP_URL + "pages/users/user_address_list/index"

    // 绑定学习班级
    const val BINDCLASS = BIZ + "user-student/bind"
    const val GETBINDINfO = BIZ + "student/info"

    //插入登录日志
    const val INSERT_LOGIN_LOG = BIZ + "userLoginLog/insert"

    //删除分享
    const val DELETESHARE = BIZ + "share/del"

    //学生分享列表
    const val MYSHARELIST = BIZ + "share/my-list"

    const val IS_BIND_CLASS = BIZ+"user-student/is-bind"

    const val LEAVE = BIZ + "leave/ask"

    //用户注销账号
    const val REMOVE_ACCOUNT = AUTH + "oapi/remove-account"

    //退出登录
    const val DEL_TOKEN = AUTH + "oapi/delToken"

    //发送注销验证码
    const val REMOVE_CODE = AUTH + "sms/send-removeaccount-code"

    //获取通知列表
    const val NOTICE_LIST = BIZ + "notice/mylist"

    //获取通知公告详情
    const val NOTICE_INFO = BIZ + "notice/info?"

    //删除通知公告
    const val NOTICE_DEL = BIZ + "notice/delete"

    //根据班级id查询班级信息
    const val CLASS_INFO = BIZ + "classes/info"

    //查询签到状态
    const val SIGN_IN_STATUS = BIZ + "sign/info"

    //签到签出接口
    const val SIGN_IN = BIZ + "sign/signin"

    /**
     * A separate endpoint from SIGN_IN under the same sign/ path; only the last path segment tells
     * SIGN_IN, SIGNIN and SIGNBACK apart.
     */
    const val SIGNIN = BIZ + "sign/sign-first"

    const val SIGNBACK = BIZ + "sign/sign-last"

    //获取班级列表信息接口
    const val CLASS_LIST = BIZ + "classes/list"

    const val SET_DEFAULT_CLASSES = BIZ + "class-student/setDefault"

    //获取教学计划
    const val GET_PLAN_LIST = BIZ + "course-plan/list"

    const val INSERT_STUDENT_INFO = BIZ + "student/insert"

    const val UPDATA_STUDENT_INFO = BIZ + "student/update"

    /**
     * Ends with "studentId=", so the student id is appended by the caller.
     */
    const val CHECKINFO = BIZ + "student/checkInfo?studentId="

    const val CONTRACT_SIGN = BIZ + "student/contractSign"

    const val GET_WEEKLATELY_COURSE = BIZ +"app/getWeekLatelyCourses"

    const val GET_LEARN_INFO = BIZ +"app/learn/info"

    //版本校验
    const val UPVERSION = BIZ +"app/versionverify"

    //下载文件地址
    const val DOWNLOAD_FILE_URL = FILE +"download?fileUrl="

    //上传文件地址
    private const val UPLOAD = "https://upload.learnhub.example/"

    //上传多文件
    const val UPLOAD_MANY = UPLOAD +"upload-many"

    //上传单文件
    const val UPLOAD_SINGLE = UPLOAD +"upload"

    const val HOME_INFO = BIZ +"app/index/info"

    const val GET_SEARCH_WORD = BIZ +"searchWord/wordList"

    const val CITYLIST = BIZ +"area/list"

    const val GET_MY_COURSE_LIST = BIZ +"mycourse/list"

    //查询未读的消息数量
    const val GET_UN_READ_MSG_NUMBER = BIZ +"notice/getUnReadNumber"

    //更新isRead 为已阅读
    const val NOTICE_READ = BIZ +"notice/read?"

    /**
     * Built on AUTH rather than BIZ, and ends with "channelCode=" for the caller to append the
     * code.
     */
    const val GET_AGENT_INFO = AUTH +"dept/agentInfo?channelCode="


    /**
     * Each student record type below has insert, update, list and delete endpoints; the delete
     * segment is "del" for these groups.
     */
    const val INSERT_STUDENT_EDUCATION = BIZ +"student-education/insert"
    const val UPDATA_STUDENT_EDUCATION = BIZ +"student-education/update"
    const val GWT_STUDENT_EDUCATION_LIST = BIZ +"student-education/list"
    const val DELETE_STUDENT_EDUCATION = BIZ +"student-education/del"

    const val INSERT_STUDENT_LAN = BIZ +"student-lan/insert"
    const val UPDATA_STUDENT_LAN = BIZ +"student-lan/update"
    const val GWT_STUDENT_LAN_LIST = BIZ +"student-lan/list"
    const val DEL_STUDENT_LAN = BIZ +"student-lan/del"

    const val INSERT_STUDENT_WORK = BIZ +"student-work/insert"
    const val UPDATA_STUDENT_WORK = BIZ +"student-work/update"
    const val GET_STUDENT_WORK_LIST = BIZ +"student-work/list"
    const val DEL_STUDENT_WORK = BIZ +"student-work/del"

    const val INSERT_STUDENT_HONOR = BIZ +"student-honor/insert"
    const val UPDATA_STUDENT_HONOR = BIZ +"student-honor/update"
    const val GET_STUDENT_HONOR_LIST = BIZ +"student-honor/list"
    const val DEL_STUDENT_HONOR = BIZ +"student-honor/del"
    /**
     * Lives under app/ rather than the student-honor path, although it sits with the honor group.
     */
    const val ACHIEVEMENT_INFO = BIZ +"app/achievement/info"

    /**
     * This group uses "delete" as its last segment where the earlier groups use "del", so the
     * segment has to be copied exactly.
     */
    const val INSERT_STUDENT_TRAINING = BIZ +"studentTrainingCert/insert"
    const val UPDATE_STUDENT_TRAINING = BIZ +"studentTrainingCert/update"
    const val LIST_STUDENT_TRAINING = BIZ +"studentTrainingCert/list"
    const val DEL_STUDENT_TRAINING = BIZ +"studentTrainingCert/delete"

    const val CERT_LIST = BIZ +"app/cert/list"


    /**
     * Not an address: it starts with "&", so it must follow a URL that already has a "?" query and
     * adds type=thumb to it.
     */
    const val IMG_THUMB = "&type=thumb"
}

/*
 * Maps each server action the app uses to one static method that forwards caller-built
 * RequestParams and a listener to HttpRequestControl.httpGet or httpPost. Every endpoint is a
 * private "Module/action" string. HttpRequestControl turns that string into m= and a= query
 * parameters appended to SERVER_API_URL, so each method here only picks the action and the HTTP
 * verb. The base URL is fixed once when the class is initialized and can be re-pointed by the
 * yqx.server system property. Every call is asynchronous and returns at once. Results reach the
 * caller only through HttpRequestListener.onRequestFinish, on success and on failure alike.
 */
package cn.drarivio.yiqixue.net;

import static cn.drarivio.yiqixue.net.HttpRequestControl.httpGet;
import static cn.drarivio.yiqixue.net.HttpRequestControl.httpPost;

import com.loopj.android.http.RequestParams;

/**
 * Holds only static members and keeps no state between calls, so the request methods need no setup
 * beyond the optional system property.
 */
public class HttpAPI {
	// 服务器域名地址(系统属性 yqx.server 给出时, 改用其协议、主机和端口)
	public static final String SERVER_API_URL = server("http://api.service.example/v1/index.php?g=WebService");
	/**
	 * Gets the same host override as SERVER_API_URL but has no query string; the request helpers
	 * shown build their URLs only from SERVER_API_URL.
	 */
	public static final String SERVER_HOST = server("http://api.service.example/v1/index.php");

	public static String server(String url) {
		String server = System.getProperty("yqx.server");
		return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
	}

	/**
	 * Each endpoint constant is "Module/action", and bufferUrl rewrites it to &m=Module&a=action;
	 * this one becomes &m=Diction&a=business. A constant must hold exactly one slash to yield
	 * exactly one a= parameter.
	 */
	private static final String API_GET_BUSINESS = "Diction/business";
	// 获取城市列表
	private static final String API_DICTION_CITYS = "Diction/citys";
	// 机构分类
	private static final String API_GET_CATS = "Diction/cats";
	/**
	 * Fetched by getLevlels with no params; like the other Diction lookups except business, it
	 * sends only the action pair.
	 */
	private static final String API_LEVELS = "Diction/levels";
	private static final String API_GET_SKILLSTYPE = "Diction/skillstype";
	// 登录接口
	private static final String API_USER_LOGIN = "Member/mobilelogin";
	private static final String API_MOBILE_REGISTER = "Member/mobilereg";
	private static final String API_MEMBER_SENDREGSMS = "Member/sendregsms";
	/**
	 * Sends the Member module with action sendforgetsms, distinct from sendregsms above; the code
	 * goes by the string, not the constant's name.
	 */
	private static final String API_SENDFORGETSMS_SENDREGSMS = "Member/sendforgetsms";
	private static final String API_RESETPASS = "Member/resetpass";
	/**
	 * The two sns actions share the Member module with mobile login and registration but are
	 * separate server actions, reached through snsLogin and snsReg.
	 */
	private static final String API_SNS_LOGIN = "Member/snslogin";
	private static final String API_SNS_REG = "Member/snsreg";
	// 获取个人资料api
	private static final String API_PROFILE = "Member/profile";
	/**
	 * Checkin, updatepass and feedback are all Member actions sent by POST, so their fields travel
	 * in the request body.
	 */
	private static final String API_CHECKIN = "Member/checkin";
	private static final String API_UPDATEPASS = "Member/updatepass";
	private static final String API_FEEDBACK = "Member/feedback";

	/**
	 * Binding a new phone takes two Member actions: sendbindsms through sendBindSms, then bindnew
	 * through bindNew.
	 */
	private static final String API_SEND_BIND_SMS = "Member/sendbindsms";
	private static final String API_BIND_NEW = "Member/bindnew";

	private static final String API_MY_ACTIVITY = "Member/myactivity";
	private static final String API_MY_FAVBRANCHES = "Member/myfavbranches";
	/**
	 * Although grouped with the Member constants, this action lives in the Orgnization module and
	 * becomes &m=Orgnization&a=unfav; it is the counterpart of Orgnization/addfav.
	 */
	private static final String API_UNFAV = "Orgnization/unfav";

	// 首页 api
	private static final String API_HOME_RECOMMEND = "Activity/recommend";
	/**
	 * Used by homeGetGuessuLike by GET, so its params are appended to the query string.
	 */
	private static final String API_HOME_GUESSULIKE = "Activity/guessulike";

	private static final String API_ORGNIZATION_RECOMMEND = "Orgnization/recommend";
	/**
	 * Organization detail, favorites, reports, comments and listings are all POSTs. Only recommend
	 * and hotkeyword among the Orgnization calls use GET.
	 */
	private static final String API_ORGNIZATION_DETAIL = "Orgnization/detail";
	private static final String API_ORGNIZATION_ADDFAV = "Orgnization/addfav";
	private static final String API_ORGNIZATION_ADDREPORT = "Orgnization/addreport";
	private static final String API_ORGNIZATION_ADDCOMMENTZAN = "Orgnization/addcommentzan";
	private static final String API_ORGNIZATION_ADDCOMMENT = "Orgnization/addcomment";
	private static final String API_ORGNIZATION_COMMENTLIST = "Orgnization/commentlist";
	private static final String API_ORGNIZATION_APPLICATIONVIP = "Orgnization/applicationvip";
	private static final String API_ORGNIZATION_TEACHERLIST = "Orgnization/teacherlist";
	private static final String API_ORGNIZATION_OTHERLIST = "Orgnization/otherlist";
	private static final String API_ORGNIZATION_SEARCH = "Orgnization/search";
	private static final String API_ORGNIZATION_ADD = "Orgnization/add";
	private static final String API_ORGNIZATION_MYAPPLICATION = "Orgnization/myapplication";
	private static final String API_ORGNIZATION_HOTKEYWORD = "Orgnization/hotkeyword";

	// 课程API
	private static final String API_COURSE_LISTS = "Course/lists";
	private static final String API_COURSE_INFO = "Course/courseinfo";
	private static final String API_COURSE_BRANCHES = "Course/branches";
	private static final String API_COURSE_ADDFAV = "Course/addfav";
	private static final String API_COURSE_UNFAV = "Course/unfav";
	private static final String API_COURSE_MYFAV = "Course/myfav";
	// 活动API
	private static final String API_ACTIVITY_RECOMMEND = "Activity/recommend2";
	private static final String API_ACTIVITY_BRANCHES = "Activity/branches";
	private static final String API_ACTIVITY_ADDFAV = "Activity/addfav";
	private static final String API_ACTIVITY_UNFAV = "Activity/unfav";
	private static final String API_ACTIVITY_DETAIL = "Activity/detail";
	private static final String API_ACTIVITY_MINE_FAV = "Activity/myfav";
	private static final String API_ACTIVITY_MINE_REG = "Activity/myapplication";
	private static final String API_ACTIVITY_SEARCH = "Activity/search";
	private static final String API_ACTIVITY_REGISTER = "Activity/register";
	private static final String API_ACTIVITY_UNREGISTER = "Activity/unregister";
	private static final String API_ACTIVITY_SEND_SMS = "Activity/sendregsms";
	private static final String API_ACTIVITY_CHECKREGSMS = "Activity/checkregsms";

	/**
	 * Member/tree is read by getTreeList and Member/treeresults by getActiveVolume; the method
	 * names do not follow the action names.
	 */
	private static final String API_ACTIVE_TREE_LIST = "Member/tree";
	private static final String API_ACTIVE_RESULT = "Member/treeresults";
	private static final String API_EDIT_PROFILE = "Member/editprofile";

	/**
	 * Read by getMyHistory via POST, separate from Member/myactivity, which getMyActivity reads.
	 */
	private static final String API_MY_HISTORY = "Member/myhistory";

	// 专家 api
	private static final String API_SKILL_LISTS = "Skill/lists";
	private static final String API_SKILL_DETAIL = "Skill/detail";
	private static final String API_SKILL_IMPRESS = "Skill/impress";
	private static final String API_SKILL_ZAN_LIST = "Skill/zanlists";
	private static final String API_SKILL_OPOTHER = "Skill/opother";
	private static final String API_SKILL_ADDIMPRESS = "Skill/addimpress";
	private static final String API_SKILL_ADD_ZAN = "Skill/addzan";
	private static final String API_SKILL_TALKING = "Skill/talking";
	/**
	 * The string is sent verbatim as the a= value, so it must match the server's action name
	 * character for character.
	 */
	private static final String API_SKILL_RENCENT_IMPRESS = "Skill/rencentimpress";
	/**
	 * Among the Skill actions, msgmembers, impress, rencentimpress and detail are sent by GET; the
	 * rest are POSTs.
	 */
	private static final String API_SKILL_MSG_MEMBERS = "Skill/msgmembers";
	private static final String API_SKILL_TALKLIST = "Skill/talklist";
	private static final String API_SKILL_NEW_MSGCNT = "Skill/newmsgcnt";
	private static final String API_SKILL_EDITL = "Skill/edit";

	// 评论与留言
	private static final String API_MY_COMMNET = "Message/mycomment";
	private static final String API_ADD_MESSAGE = "Message/addmessage";
	private static final String API_MESSAGE_LSIT = "Message/lists";
	private static final String API_SCHOOL_LIST = "Message/schoollist";
	/**
	 * All Message actions here, including this delete, are POSTs with the caller's params in the
	 * body.
	 */
	private static final String API_DELETE_MY_COMMENT = "Message/deletemycomment";

	// 消息
	private static final String API_SYSLIST = "Message/syslists";
	private static final String API_LIST_MESSAGE = "Message/messageboxlist";
	private static final String API_MESSAGE_DETAIL = "Message/loadmessage";
	private static final String API_FINAL_LIST = "Message/finallist";

	/**
	 * Version, banner and uptoken are fetched by GET. API_AGREEMENT below is never requested here;
	 * getAgreeMentUrl only turns it into a URL string.
	 */
	private static final String API_UPDATE_VERSION = "Other/version";
	private static final String API_OTHER_BANNER = "Other/banner";
	private static final String API_GET_UPTOKEN = "Other/uptoken";
	private final static String API_AGREEMENT = "Other/about";

	/**
	 * 用户注册 {方法：POST m=Member a=mobilereg}
	 * 
	 * @param requestParams
	 * @param httpRequestListener
	 */
	public static void userMobileRegister(RequestParams requestParams,
			final HttpRequestListener httpRequestListener) {
		// As a POST, requestParams go in the request body. The call returns at once, and the
		// listener later gets the status code and the raw body text.
		httpPost(API_MOBILE_REGISTER, requestParams, httpRequestListener);
	}

	/**
	 * 注册发送短信 {方法：POST m=Member a=sendregsms}
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void sendRegisterSMS(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// Every wrapper passes requestParams through untouched, so the caller supplies every field
		// the server action expects.
		httpPost(API_MEMBER_SENDREGSMS, requestParams, requestListener);
	}

	/**
	 * 忘记密码发送短信 {方法：POST m=Member a=sendforgetsms}
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void sendForgetsSMS(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_SENDFORGETSMS_SENDREGSMS, requestParams, requestListener);
	}

	/**
	 * 重置密码 {方法：POST m=Member a=resetpass}
	 * 
	 * @param requestParams
	 */
	public static void resetPwd(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// Sent by POST like login, so the new password is kept out of the URL string that
		// HttpRequestControl logs.
		httpPost(API_RESETPASS, requestParams, requestListener);
	}

	/**
	 * 登录接口 {方法：POST m=Member a=mobilelogin}
	 * 
	 * @param requestParams
	 */
	public static void userLogin(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// Credentials travel in the POST body, not the query string, because httpPost hands
		// requestParams to the client's post call.
		httpPost(API_USER_LOGIN, requestParams, requestListener);
	}

	/**
	 * snsreg 外部绑定新用户 {方法：POST m=Member a=snsreg}
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void snsReg(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_SNS_REG, requestParams, requestListener);
	}

	/**
	 * snslogin 外部绑定账号登录 {方法：POST m=Member a=snslogin}
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void snsLogin(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_SNS_LOGIN, requestParams, requestListener);
	}

	/**
	 * 获取个人资料 {方法：POST m=Member a=profile}
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void queryProfileInfo(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// Profile is read by POST, unlike most read-only lookups here, so its params such as
		// identifiers go in the body.
		httpPost(API_PROFILE, requestParams, requestListener);
	}

	/**
	 * 签到请求 {方法：POST m=Member a=checkin }
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void memberCheckin(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_CHECKIN, requestParams, requestListener);
	}

	/**
	 * 修改密码 {方法：POST m=Member a=updatepass }
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void updatePass(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_UPDATEPASS, requestParams, requestListener);
	}

	/**
	 * 意见反馈 {方法：POST m=Member a=feedback }
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void feedBack(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_FEEDBACK, requestParams, requestListener);
	}

	/**
	 * 绑定新手机发送短信 {方法：POST m=Member a=sendbindsms }
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void sendBindSms(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// Starts the phone-binding exchange; bindNew submits the follow-up request to
		// Member/bindnew.
		httpPost(API_SEND_BIND_SMS, requestParams, requestListener);
	}

	/**
	 * 绑定新手机 {方法：POST m=Member a=bindnew }
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void bindNew(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_BIND_NEW, requestParams, requestListener);
	}

	/**
	 * getMyActivity 我的活动 {方法：POST m=Member a=myactivity }
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void getMyActivity(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_MY_ACTIVITY, requestParams, requestListener);
	}

	/**
	 * myfavbranches 我收藏的机构 {方法：POST m=Member a=myfavbranches }
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void getMyFavbranches(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_MY_FAVBRANCHES, requestParams, requestListener);
	}

	public static void orgnizationunFav(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// Removes an organization favorite; orgnizationAddFav adds one through Orgnization/addfav.
		httpPost(API_UNFAV, requestParams, requestListener);
	}

	public static void editProfile(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_EDIT_PROFILE, requestParams, requestListener);
	}

	public static void getActiveVolume(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// Reads Member/treeresults, not Member/tree; getTreeList below reads the latter.
		httpPost(API_ACTIVE_RESULT, requestParams, requestListener);
	}

	public static void getTreeList(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_ACTIVE_TREE_LIST, requestParams, requestListener);
	}
	
	// 专家 推荐个人 点赞列表
	public static void getZanLists(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_SKILL_ZAN_LIST, requestParams, requestListener);
	}
	public static void getSkillOpother(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_SKILL_OPOTHER, requestParams, requestListener);
	}
	
	public static void getSkillMsgMembers(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// Uses GET, so requestParams are encoded into the query string after the m= and a= pair
		// instead of a body. Moving a call between httpGet and httpPost changes where the server
		// must read its parameters.
		httpGet(API_SKILL_MSG_MEMBERS, requestParams, requestListener);
	}
	
	public static void getSkillNewsgcnt(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_SKILL_NEW_MSGCNT, requestParams, requestListener);
	}
	
	// 用户点赞
	public static void skillAddZan(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_SKILL_ADD_ZAN, requestParams, requestListener);
	}
	
	// getMyHistory 我的参与
	public static void getMyHistory(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_MY_HISTORY, requestParams, requestListener);
	}
	
	
	/**
	 * 获取城市列表 {方法：GET m=Diction a=citys}
	 * 
	 * @param requestListener
	 */
	public static void getCityList(final HttpRequestListener requestListener) {
		// Passes null params, so httpGet takes its branch without RequestParams and the URL
		// carries only &m=Diction&a=citys.
		httpGet(API_DICTION_CITYS, null, requestListener);
	}

	/**
	 * 获取首页 推荐
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void homeGetRecommend(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// Reaches Activity/recommend by GET; activityGetRecommend uses Activity/recommend2
		// instead.
		httpGet(API_HOME_RECOMMEND, requestParams, requestListener);
	}

	/**
	 * 获取首页 猜你喜欢
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void homeGetGuessuLike(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpGet(API_HOME_GUESSULIKE, requestParams, requestListener);
	}

	public static void orgnizationAddFav(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_ORGNIZATION_ADDFAV, requestParams, requestListener);
	}

	public static void orgnizationAddReport(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_ORGNIZATION_ADDREPORT, requestParams, requestListener);
	}

	public static void orgnizationAddCommentZan(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_ORGNIZATION_ADDCOMMENTZAN, requestParams, requestListener);
	}

	public static void orgnizationAddComment(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_ORGNIZATION_ADDCOMMENT, requestParams, requestListener);
	}

	public static void orgnizationCommentList(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// The comment list is POSTed even though it only reads, so paging or filter fields go in
		// the body.
		httpPost(API_ORGNIZATION_COMMENTLIST, requestParams, requestListener);
	}

	public static void orgnizationApplicationVip(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_ORGNIZATION_APPLICATIONVIP, requestParams, requestListener);
	}

	public static void orgnizationTeacherList(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_ORGNIZATION_TEACHERLIST, requestParams, requestListener);
	}

	public static void orgnizationOtherList(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_ORGNIZATION_OTHERLIST, requestParams, requestListener);
	}

	public static void orgnizationSearch(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_ORGNIZATION_SEARCH, requestParams, requestListener);
	}

	public static void orgnizationAdd(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_ORGNIZATION_ADD, requestParams, requestListener);
	}

	public static void orgnizationMyApplication(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_ORGNIZATION_MYAPPLICATION, requestParams, requestListener);
	}

	public static void orgnizationHotKeyWord(
			HttpRequestListener requestListener) {
		// Takes no params; the hot keywords reach the listener as the raw response text.
		httpGet(API_ORGNIZATION_HOTKEYWORD, null, requestListener);
	}

	public static void courseLists(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_COURSE_LISTS, requestParams, requestListener);
	}

	public static void courseInfo(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// Course detail and branch lookups are GETs, while course listing, favoriting and
		// my-favorites are POSTs.
		httpGet(API_COURSE_INFO, requestParams, requestListener);
	}

	public static void CourseBranches(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpGet(API_COURSE_BRANCHES, requestParams, requestListener);
	}

	public static void courseAddFav(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_COURSE_ADDFAV, requestParams, requestListener);
	}

	public static void courseUnFav(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_COURSE_UNFAV, requestParams, requestListener);
	}

	public static void courseMyFav(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_COURSE_MYFAV, requestParams, requestListener);
	}

	/**
	 * 获取推荐活动
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void activityGetRecommend(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// GET to Activity/recommend2 with the caller's params in the query string.
		httpGet(API_ACTIVITY_RECOMMEND, requestParams, requestListener);
	}

	/**
	 * 获取 活动搜索
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void activitySearch(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_ACTIVITY_SEARCH, requestParams, requestListener);
	}

	/**
	 * 获取 活动所有机构
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void activityBranches(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_ACTIVITY_BRANCHES, requestParams, requestListener);
	}

	/**
	 * 获取 添加收藏
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void activityFav(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_ACTIVITY_ADDFAV, requestParams, requestListener);
	}

	/**
	 * 取消收藏
	 */
	public static void activityUnfav(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// Counterpart of activityFav: same params shape is sent to Activity/unfav instead of
		// Activity/addfav.
		httpPost(API_ACTIVITY_UNFAV, requestParams, requestListener);
	}

	/**
	 * 活动详情
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void activityDetail(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_ACTIVITY_DETAIL, requestParams, requestListener);
	}

	/**
	 * 我的收藏
	 */
	public static void getActivityMyFav(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_ACTIVITY_MINE_FAV, requestParams, requestListener);
	}

	/**
	 * 活动报名
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void activityRegister(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// Registration goes to Activity/register; activityUnRegister reverses it through
		// Activity/unregister.
		httpPost(API_ACTIVITY_REGISTER, requestParams, requestListener);
	}

	/**
	 * 取消报名
	 */
	public static void activityUnRegister(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_ACTIVITY_UNREGISTER, requestParams, requestListener);
	}

	/**
	 * 获取商圈
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void getBusinessCircle(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// GET on Diction/business; unlike the other Diction lookups here, it accepts params.
		httpGet(API_GET_BUSINESS, requestParams, requestListener);
	}

	public static void getTeacherCats(final HttpRequestListener requestListener) {
		// No params, so only &m=Diction&a=cats is sent.
		httpGet(API_GET_CATS, null, requestListener);
	}

	public static void getSkillType(final HttpRequestListener requestListener) {
		httpGet(API_GET_SKILLSTYPE, null, requestListener);
	}

	/**
	 * 获取机构
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void orgnizationRecommend(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// Organization recommendations use GET, while the detail call below uses POST, so detail
		// params travel in the body.
		httpGet(API_ORGNIZATION_RECOMMEND, requestParams, requestListener);
	}

	/**
	 * 获取机构详情
	 * 
	 * @param requestParams
	 * @param requestListener
	 */
	public static void getOrgnizationDetail(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_ORGNIZATION_DETAIL, requestParams, requestListener);
	}

	public static void getMyComment(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_MY_COMMNET, requestParams, requestListener);
	}

	public static void getMessageList(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_MESSAGE_LSIT, requestParams, requestListener);
	}

	public static void AddMessage(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// Posts a new message to Message/addmessage; getMessageList reads them back from
		// Message/lists.
		httpPost(API_ADD_MESSAGE, requestParams, requestListener);
	}

	public static void getSysList(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_SYSLIST, requestParams, requestListener);
	}

	public static void getListMessage(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_LIST_MESSAGE, requestParams, requestListener);
	}

	public static void getMessageDetail(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// Loads one message through Message/loadmessage by POST; the caller's params pick which
		// one.
		httpPost(API_MESSAGE_DETAIL, requestParams, requestListener);
	}

	public static void getFinalList(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_FINAL_LIST, requestParams, requestListener);
	}

	public static void getSchoolList(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpPost(API_SCHOOL_LIST, requestParams, requestListener);
	}

	public static void deleteMyComment(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// Deletes through Message/deletemycomment; getMyComment lists the entries from
		// Message/mycomment.
		httpPost(API_DELETE_MY_COMMENT, requestParams, requestListener);
	}

	public static void updateVersion(final HttpRequestListener requestListener) {
		// No params are sent, so the request carries only &m=Other&a=version.
		httpGet(API_UPDATE_VERSION, null, requestListener);
	}

	public static void otherBanner(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		httpGet(API_OTHER_BANNER, requestParams, requestListener);
	}

	public static void getUpToken(final HttpRequestListener requestListener) {
		// Fetches Other/uptoken with no params. Like every call here it is asynchronous, so the
		// token is available only inside the listener callback.
		httpGet(API_GET_UPTOKEN, null, requestListener);
	}

	public static void getLevlels(final HttpRequestListener requestListener) {
		// No params; returns the Diction/levels response text through the listener.
		httpGet(API_LEVELS, null, requestListener);
	}
	
	
	public static String getAgreeMentUrl(){
		// Builds a URL instead of sending a request. It joins SERVER_API_URL, an "&" and
		// bufferUrl's &m=Other&a=about fragment, so it reflects any yqx.server override. Nothing
		// is fetched here; the caller loads the string.
		final String url = SERVER_API_URL + "&" + HttpRequestControl.bufferUrl(API_AGREEMENT);
		return url;
	}
	
	/**
	 * 获取印象 /Skill/impress
	 */
	public static void getSkillImpress(RequestParams requestParams,
			final HttpRequestListener requestListener) {
		// Impressions are read by GET, while SkillAddImpress below adds them by POST.
		httpGet(API_SKILL_IMPRESS, requestParams, requestListener);
	}
	
	/**
	 * /Skill/addimpress
	 * 添加印象图
	 * @param requestListener
	 */
	public static void SkillAddImpress(RequestParams requestParams, final HttpRequestListener requestListener) {
		httpPost(API_SKILL_ADDIMPRESS, requestParams, requestListener);
	}
	
	
	/**
	 * /Skill/rencentimpress 获取最近的印象图
	 * @param requestListener
	 */
	public static void getSkillRencentImpress(final HttpRequestListener requestListener) {
		// The only Skill call without params; null selects httpGet's branch without RequestParams.
		httpGet(API_SKILL_RENCENT_IMPRESS, null, requestListener);
	}
	
	
	/**
	 *  /Skill/talking 添加对话
	 * @param requestParams
	 * @param requestListener
	 */
	public static void SkillTalking(RequestParams requestParams, final HttpRequestListener requestListener) {
		httpPost(API_SKILL_TALKING, requestParams, requestListener);
	}
	
	/*
	 * /Skill/talklist
	 */
	public static void getSkillTalkList(RequestParams requestParams, final HttpRequestListener requestListener) {
		// Reads the conversation from Skill/talklist by POST; SkillTalking adds to it through
		// Skill/talking.
		httpPost(API_SKILL_TALKLIST, requestParams, requestListener);
	}
	
	/**
	 * 用户列表
	 * @param requestParams
	 * @param requestListener
	 */
	public static void getSkillLists(RequestParams requestParams, final HttpRequestListener requestListener){
		httpPost(API_SKILL_LISTS, requestParams, requestListener);
	}
	
	public static void getSkillDetail(RequestParams requestParams, final HttpRequestListener requestListener){
		// Skill detail is fetched by GET, whereas getSkillLists above posts its params.
		httpGet(API_SKILL_DETAIL, requestParams, requestListener);
	}
	
	/**
	 * /Skill/edit  编辑专家信息
	 * @param requestParams
	 * @param requestListener
	 */
	public static void editSkillSelf(RequestParams requestParams, final HttpRequestListener requestListener){
		// Edits are POSTed, and the fields to change come entirely from the caller's
		// requestParams.
		httpPost(API_SKILL_EDITL, requestParams, requestListener);
	}
}

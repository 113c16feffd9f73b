/*
 * Holds the server endpoints as strings joined onto HOST. Entries containing %1$s, %2$s or %2$d
 * are templates for String.format, which fills the arguments in by position. For example,
 * String.format(BALANCE_URL, "42") gives HOST + "/api/users/42/credits". The other entries are
 * used as they stand.
 */
package com.sydanex.tech.testbest.net;

public class UrlConstant {

	/**
	 * Used when the testbest.host property is unset.
	 */
	private static final String HOST_OTHER = "https://api.quizprep.example";

	/**
	 * Every URL below is built from this host when the class loads; the system property
	 * "testbest.host" points the app at another server.
	 */
	public static final String HOST = System.getProperty("testbest.host", HOST_OTHER);

	public static final String PROFILE = HOST + "/sys/profile";

	//使用邮箱登录账号
	public static final String LOGIN_ACCOUNT_URL = HOST + "/api/login/email";

    //微信登录
    public static final String WECHAT_LOGIN = HOST + "/api/login/wechat";

	//退出账号
	public static final String LOGINOUT_ACCOUNT_URL = HOST + "/api/logout";

	//注册账号
	public static final String REGISTER_ACCOUNT_URL = HOST + "/api/register";

	//修改忘记密码
	public static final String PASSWORD_RESET_URL = HOST + "/api/password/reset";

    //查询账号订购余额
    public static final String BALANCE_URL = HOST + "/api/users/%1$s/credits";

	//订单历史信息
	public static final String ORDER_HISTORY_URL = HOST + "/api/users/%1$s/order";

	// 验证access Code
	public static final String VERIFY_ACCESS_CODE_URL = HOST + "/api/access";

	//获取订单状态
	public static final String ORDER_STATUS_URL = HOST + "/api/order/%1$s";

	//产品列表
	public static final String PRODUCT_LIST_URL = HOST + "/api/product/list";

	//账号信息
	public static final String USERS_URL = HOST + "/api/users/%1$s";

	//添加目标
	public static final String ADD_GOAL_URL = HOST + "/api/users/%1$s/goals";

	//编辑目标
	public static final String EDIT_GOAL_URL = HOST + "/api/users/%1$s/goals/%2$s";

	public static final String GRADES_QUESTIONS_URL = HOST + "/api/grades";
    /**
     * %1$d needs an integer argument, so format(..., 3, "abc") gives HOST +
     * "/api/grades/3/abc/seen", while passing a String first makes String.format throw
     * IllegalFormatConversionException.
     */
    public static final String GRADES_QUESTIONS_SEEN_URL = HOST + "/api/grades/%1$d/%2$s/seen";
	public static final String GRADES_QUESTIONS_DETAIL_URL = HOST + "/api/question_sets/%1$s";
	/**
	 * Same path with the query string ?show=all appended.
	 */
	public static final String GRADES_QUESTIONS_URL_SHOW_ALL = GRADES_QUESTIONS_URL + "?show=all";

	public static final String GET_REQUEST_URL = HOST + "/api/question_sets/urls";
	/**
	 * Same string as GET_REQUEST_URL.
	 */
	public static final String QUESTION_REQUEST_URL = HOST + "/api/question_sets/urls";
	public static final String QUESTION_SETS_URL = HOST + "/api/question_sets/scores";

	// 下一组练习题
	public static final String STUDY_TEST_URL = HOST + "/api/question_sets/next";

	/**
	 * The second argument must be an integer: ("abc", 2) yields HOST +
	 * "/api/question_sets/history/abc/2".
	 */
	public static final String STUDY_HISTORY_URL = HOST + "/api/question_sets/history/%1$s/%2$d";

    //服务条款
    public static final String TERMS_OF_SERVICE_HTML_URL = HOST + "/tos";

	//隐私条款
	public static final String PRIVACY_POLICY_HTML_URL = HOST + "/privacy";

    //常见问题
    public static final String FAQ_HTML_URL = HOST + "/faq";

	public static final String TEST_URL = HOST + "/api/tests/next";

	/**
	 * One argument fills the test segment: ("7") yields HOST + "/api/tests/7/scores".
	 */
	public static final String TEST_SUBMIT_URL =
            HOST + "/api/tests/%1$s/scores";

	public static final String TEST_GRADES_URL = HOST + "/api/tests/grades";
    public static final String TEST_HISTORY = HOST + "/api/tests/grades/history";
    public static final String TEST_SEEN_URL = HOST + "/api/tests/%1$s/seen";
    public static final String TEST_GRADES_LIST = HOST + "/api/tests/exam/%1$s";

    //历史记录优惠额度
    public static final String GET_CREDIT_USING_URL = HOST + "/api/users/%1$s/credits/history/%2$d";

    //用户的数据
    public static final String USER_DASHBOARD_URL = HOST + "/api/dashboard";

	//预创建订单
	public static final String PRE_PAY_ORDER_URL = HOST + "/api/order/pay/%1$s/%2$s";

	public static final String GRADES_TESTS_DETAIL_URL = HOST + "/api/tests/%1$s";

	/**
	 * Same string as TEST_GRADES_URL.
	 */
	public static final String GRADES_TESTS_URL = HOST + "/api/tests/grades";


}

/*
 * Holds analytics event-name strings as public constants, grouped by screen under the existing
 * headings. Most values are the comment's comma-separated segments joined by underscores:
 * Login,OneClick,APP,success becomes Login_OneClick_APP_success. A few values contain %s and have
 * to be filled first, so String.format(HOME_TOPBANNER_APP_BUTTON_CLICK, 2) gives
 * Home_TopBanner2_APP_Button_click. Java names do not always match values;
 * LOGIN_GESTURESET_APP_PAGE_VIEW holds Login_GesturePasswordSet_APP_Page_view, so search by value
 * when matching recorded events.
 */
package com.elsario.base.buriedpoint;

/**
 * Contains only static final String fields set from literals, so each is a compile-time constant
 * that javac copies into every class reading it. Changing a value means recompiling those callers
 * as well.
 */
public class CommonListConfig {
    //安装页
    //app启动：Start,APP
    public static final String START_APP = "Start_APP";
    /**
     * Start of the Install-prefixed group: one page view here, followed by seven button clicks
     * that all follow Install_<Item>_APP_Button_click.
     */
    public static final String INSTALL_MAINPAGE_APP_PAGE_VIEW = "Install_MainPage_APP_Page_view";
    /**
     * This group writes Button with a capital B. Some other groups use lowercase button, and
     * String.equals treats the two spellings as different.
     */
    public static final String INSTALL_PERSONALSET_APP_BUTTON_CLICK = "Install_PersonalSet_APP_Button_click";
    public static final String INSTALL_ACCOUNTMANAGE_APP_BUTTON_CLICK = "Install_AccountManage_APP_Button_click";
    public static final String INSTALL_DEVICEPERMISSION_APP_BUTTON_CLICK = "Install_DevicePermission_APP_Button_click";
    public static final String INSTALL_CLEARCACHE_APP_BUTTON_CLICK = "Install_ClearCache_APP_Button_click";
    /**
     * OldmanEdition here is a button in the Install group. The page view for that mode is the
     * separate OLDMANEDITION_MAINPAGE_APP_PAGE_VIEW that follows.
     */
    public static final String INSTALL_OLDMANEDITION_APP_BUTTON_CLICK = "Install_OldmanEdition_APP_Button_click";
    public static final String INSTALL_ABOUTUS_APP_BUTTON_CLICK = "Install_AboutUs_APP_Button_click";
    /**
     * Last Install-prefixed value. The OldmanEdition constant after it starts a different prefix.
     */
    public static final String INSTALL_QUIT_APP_BUTTON_CLICK = "Install_Quit_APP_Button_click";
    //OldmanEdition,MainPage,APP,Page,view
    public static final String OLDMANEDITION_MAINPAGE_APP_PAGE_VIEW = "OldmanEdition_MainPage_APP_Page_view";
    //登录页
    //账号密码登录：Login,AccountPassword,APP,Page,view
    public static final String LOGIN_ACCOUNTPASSWORD_APP_PAGE_VIEW = "Login_AccountPassword_APP_Page_view";
    //账号密码登录：Login,AccountPassword,APP,Button,click
    public static final String LOGIN_ACCOUNTPASSWORD_APP_BUTTON_CLICK = "Login_AccountPassword_APP_Button_click";
    //账号密码登录：Login,AccountPassword,APP,success
    public static final String LOGIN_ACCOUNTPASSWORD_APP_SUCCESS = "Login_AccountPassword_APP_success";
    //短信密码登录：Login,SMSPassword,APP,Page,view
    public static final String LOGIN_SMSPASSWORD_APP_PAGE_VIEW = "Login_SMSPassword_APP_Page_view";
    //短信密码登录：Login,SMSPassword,APP,Button,click
    public static final String LOGIN_SMSPASSWORD_APP_BUTTON_CLICK = "Login_SMSPassword_APP_Button_click";
    //短信密码登录：Login,SMSPassword,APP,success
    public static final String LOGIN_SMSPASSWORD_APP_SUCCESS = "Login_SMSPassword_APP_success";
    //一键登录：Login,OneClick,APP,Page,view
    public static final String LOGIN_ONECLICK_APP_PAGE_VIEW = "Login_OneClick_APP_Page_view";
    //一键登录：Login,OneClick,APP,Button,click
    public static final String LOGIN_ONECLICK_APP_BUTTON_CLICK = "Login_OneClick_APP_Button_click";
    //一键登录：Login,OneClick,APP,success
    public static final String LOGIN_ONECLICK_APP_SUCCESS = "Login_OneClick_APP_success";
    //手势输入：Login,GesturePassword,APP,Page,view
    public static final String LOGIN_GESTUREPASSWORD_APP_PAGE_VIEW = "Login_GesturePassword_APP_Page_view";
    //手势输入：Login,GesturePassword,APP,success
    public static final String LOGIN_GESTUREPASSWORD_APP_SUCCESS = "Login_GesturePassword_APP_success";
    //指纹输入：Login,Fingerprint,APP,Page,view
    public static final String LOGIN_FINGERPRINT_APP_PAGE_VIEW = "Login_Fingerprint_APP_Page_view";
    //指纹输入：Login,Fingerprint,APP,success
    public static final String LOGIN_FINGERPRINT_APP_SUCCESS = "Login_Fingerprint_APP_success";
    //注册页
    //账号密码设置：Signup,AccountPasswordSet,APP,Page,view
    public static final String SIGNUP_ACCOUNTPASSWORDSET_APP_PAGE_VIEW = "Signup_AccountPasswordSet_APP_Page_view";
    //账号密码设置：Signup,AccountPasswordSet,APP,Button,click
    public static final String SIGNUP_ACCOUNTPASSWORDSET_APP_BUTTON_CLICK = "Signup_AccountPasswordSet_APP_Button_click";
    //注册：Signup,APP,success
    public static final String SIGNUP_APP_SUCCESS = "Signup_APP_success";
    //首页
    //首页：Home,LoginState,APP,Page,view
    public static final String HOME_LOGINSTATE_APP_PAGE_VIEW = "Home_LoginState_APP_Page_view";
    //免息券弹窗：Home,LoginState,02080001,InterestFreeCouponPopup,view
    public static final String HOME_LOGINSTATE_02080001_INTERESTFREECOUPONPOPUP_VIEW = "Home_LoginState_02080001_InterestFreeCouponPopup_view";
    //免息券：Home,LoginState,02080001,InterestFreeCouponPopup, GotIt,click
    public static final String HOME_LOGINSTATE_02080001_INTERESTFREECOUPONPOPUP_GOTITBUTTON_CLICK = "Home_LoginState_02080001_InterestFreeCouponPopup_GotIt_click";
    //免息券：Home,LoginState,02080001,InterestFreeCouponPopup,Close,click
    public static final String HOME_LOGINSTATE_02080001_INTERESTFREECOUPONPOPUP_CLOSEBUTTON_CLICK = "Home_LoginState_02080001_InterestFreeCouponPopup_Close_click";
    //免息券：Home,LoginState,02080001,InterestFreeCouponPopup,Use Coupon,click
    public static final String HOME_LOGINSTATE_02080001_INTERESTFREECOUPONPOPUP_USECOUPONBUTTON_CLICK = "Home_LoginState_02080001_InterestFreeCouponPopup_UseCoupon_click";
    //扫一扫：Home,Scan,APP,Button,click
    public static final String HOME_SCAN_APP_BUTTON_CLICK = "Home_Scan_APP_Button_click";
    //消息：Home,Message,APP,Button,click
    public static final String HOME_MESSAGE_APP_BUTTON_CLICK = "Home_Message_APP_Button_click";
    //顶部banner：Home,TopBanner%s,APP,Button,click
    public static final String HOME_TOPBANNER_APP_BUTTON_CLICK = "Home_TopBanner%s_APP_Button_click";
    //公司介绍：Home,CompanyIntroduce,APP,button,click
    public static final String HOME_COMPANYINTRODUCE_APP_BUTTON_CLICK = "Home_CompanyIntroduce_APP_button_click";
    //消费金融知识：Home,ConsuProtectKnowledge%s,button,click
    public static final String HOME_CONSUPROTECTKNOWLEDGE_BUTTON_CLICK = "Home_ConsuProtectKnowledge%s_button_click";
    //中间banner：Home,MiddleBanner%s,APP,Button,click
    public static final String HOME_MIDDLEBANNER_APP_BUTTON_CLICK = "Home_MiddleBanner%s_APP_Button_click";
    //我的
    //我的：My,MainPage,APP,Page,view
    public static final String MY_MAINPAGE_APP_PAGE_VIEW = "My_MainPage_APP_Page_view";
    //我的：My,PersonalCenter,APP.Button,click
    public static final String MY_PERSONALCENTER_APP_BUTTON_CLICK = "My_PersonalCenter_APP_Button_click";
    //我的：My,Coupon,APP,Button,click
    public static final String MY_COUPON_APP_BUTTON_CLICK = "My_Coupon_APP_Button_click";
    //我的：My,Contract,APP.Button,click合同
    public static final String MY_CONTRACT_APP_BUTTON_CLICK = "My_Contract_APP_Button_click";
    //我的：My,BankCard,APP.Button,click银行卡
    public static final String MY_BANKCARD_APP_BUTTON_CLICK = "My_BankCard_APP_Button_click";
    //我的：My,LoanRecords,APP,Button,click借款记录
    public static final String MY_LOANRECORDS_APP_BUTTON_CLICK = "My_LoanRecords_APP_Button_click";
    //我的：My,InterestRateAnnounce,APP.Button,click
    public static final String MY_INTERESTRATEANNOUNCE_APP_BUTTON_CLICK = "My_InterestRateAnnounce_APP_Button_click";
    //我的：My,CommonFeaturesMore,APP,Button,click常用功能中更多
    public static final String MY_COMMONFEATURESMORE_APP_BUTTON_CLICK = "My_CommonFeaturesMore_APP_Button_click";
    //我的：My,ComplainSuggest,APP.Button,click投诉与建议
    public static final String MY_COMPLAINSUGGEST_APP_BUTTON_CLICK = "My_ComplainSuggest_APP_Button_click";
    //我的：My,SupportCenter,APP.Button,click账户与安全
    public static final String MY_SUPPORTCENTER_APP_BUTTON_CLICK = "My_SupportCenter_APP_Button_click";
    //我的：My,OnlineCustomService,APP,Button,click
    public static final String MY_ONLINECUSTOMSERVICE_APP_BUTTON_CLICK = "My_OnlineCustomService_APP_Button_click";
    //我的：My,Install,APP,Button,click
    public static final String MY_INSTALL_APP_BUTTON_CLICK = "My_Install_APP_Button_click";
    //我的：My,PrivacyPolicy,APP,Button,click
    public static final String MY_PRIVACYPOLICY_APP_BUTTON_CLICK = "My_PrivacyPolicy_APP_Button_click";
    //我的：My,Scan,APP,Button,click
    public static final String MY_SCAN_APP_BUTTON_CLICK = "My_Scan_APP_Button_click";
    //我的：My,TopicPK,APP,Button,click
    public static final String MY_TOPICPK_APP_BUTTON_CLICK = "My_TopicPK_APP_Button_click";
    //在线客服：OnlineCustomService,APP,Page,view
    public static final String ONLINECUSTOMSERVICE_APP_PAGE_VIEW = "OnlineCustomService_APP_Page_view";
    //还款
    //还款：Repay,MainPage,APP,Page,view
    public static final String REPAY_MAINPAGE_APP_PAGE_VIEW = "Repay_MainPage_APP_Page_view";
    //还款：Repay,GasStation1-1,APP,button,click
    public static final String REPAY_GASSTATION1_1_APP_BUTTON_CLICK = "Repay_GasStation1-1_APP_Button_click";
    //扫一扫：Scan,APP,Page,view
    public static final String SCAN_APP_PAGE_VIEW = "Scan_APP_Page_view";
    //消息：Message,Activity,APP,Page,view
    public static final String MESSAGE_ACTIVITY_APP_PAGE_VIEW = "Message_Activity_APP_Page_view";
    //消息页：Message,Inform,APP,Page,view
    public static final String MESSAGE_INFORM_APP_PAGE_VIEW = "Message_Inform_APP_Page_view";
    //消息页：Message,Notice,APP,Page,view
    public static final String MESSAGE_NOTICE_APP_PAGE_VIEW = "Message_Notice_APP_Page_view";
    //发现页
    //首页：Discover,MainPage,APP,Page,view
    public static final String DISCOVER_MAINPAGE_APP_PAGE_VIEW = "Discover_MainPage_APP_Page_view";
    //标题按钮：Discover,TopicPK%s,APP,Button,click
    public static final String DISCOVER_TOPICPK_APP_BUTTON_CLICK = "Discover_TopicPK%s_APP_Button_click";
    //更多：Discover,AllShortVideo,APP,Button,click
    public static final String DISCOVER_ALLSHORTVIDEO_APP_BUTTON_CLICK = "Discover_AllShortVideo_APP_Button_click";
    //顶部：Discover,TopBanner1,APP,Button,click
    public static final String DISCOVER_TOPBANNER1_APP_BUTTON_CLICK = "Discover_TopBanner1_APP_Button_click";
    //卡片：Discover,LoanKnowledge%s,APP,button,click
    public static final String DISCOVER_LOANKNOWLEDGE_APP_BUTTON_CLICK = "Discover_LoanKnowledge%s_APP_button_click";
    //消费金融知识：Discover,ConsuProtectKnowledge%s,APP,button,click
    public static final String DISCOVER_CONSUPROTECTKNOWLEDGE_APP_BUTTON_CLICK = "Discover_ConsuProtectKnowledge%s_APP_button_click";
    //短视频：Discover,ShortVideo%s,APP,Button,click
    public static final String DISCOVER_SHORTVIDEO_APP_BUTTON_CLICK = "Discover_ShortVideo%s_APP_Button_click";
    //授信页-卡片页
    //卡片：Loan,Apply,0209000X,CardPage,view
    public static final String LOAN_APPLY_0209000X_CARDPAGE_VIEW = "Loan_Apply_0209000X_CardPage_view";
    //立即申请：Loan,Apply,0209000X,CardPage,Button,click
    public static final String LOAN_APPLY_0209000X_CARDPAGE_BUTTON_CLICK = "Loan_Apply_0209000X_CardPage_Button_click";
    //忘记密码
    //账号：ForgetPassword,Entrance,APP,Button,click
    public static final String FORGETPASSWORD_ENTRANCE_APP_BUTTON_CLICK = "ForgetPassword_Entrance_APP_Button_click";
    //登录信息验证：ForgetPassword,AccountPasswordReset,APP,Page,view
    public static final String FORGETPASSWORD_ACCOUNTPASSWORDRESET_APP_PAGE_VIEW = "ForgetPassword_AccountPasswordReset_APP_Page_view";
    //账号密码重置：ForgetPassword,AccountPasswordReset,APP,Button,click
    public static final String FORGETPASSWORD_ACCOUNTPASSWORDRESET_APP_BUTTON_CLICK = "ForgetPassword_AccountPasswordReset_APP_Button_click";
    //账号密码重置：ForgetPassword,AccountPasswordReset,APP,success
    public static final String FORGETPASSWORD_ACCOUNTPASSWORDRESET_APP_SUCCESS = "ForgetPassword_AccountPasswordReset_APP_success";
    //修改登录密码
    //登录密码验证：ChangeAccountPassword,OldPasswordConfirm,APP,Page,view
    public static final String CHANGEACCOUNTPASSWORD_OLDPASSWORDCONFIRM_APP_PAGE_VIEW = "ChangeAccountPassword_OldPasswordConfirm_APP_Page_view";
    //密码验证：ChangeAccountPassword,OldPasswordConfirm,APP,NextButton,click
    public static final String CHANGEACCOUNTPASSWORD_OLDPASSWORDCONFIRM_APP_NEXTBUTTON_CLICK = "ChangeAccountPassword_OldPasswordConfirm_APP_NextButton_click";
    //新密码设置：ChangeAccountPassword,NewPasswordSet,APP,Page,view
    public static final String CHANGEACCOUNTPASSWORD_NEWPASSWORDSET_APP_PAGE_VIEW = "ChangeAccountPassword_NewPasswordSet_APP_Page_view";
    //密码设置：ChangeAccountPassword,NewPasswordSet,APP,ConfirmButton,click
    public static final String CHANGEACCOUNTPASSWORD_NEWPASSWORDSET_APP_CONFIRMBUTTON_CLICK = "ChangeAccountPassword_NewPasswordSet_APP_ConfirmButton_click";
    //密码重置：ChangeAccountPassword,PasswordReset,APP,success
    public static final String CHANGEACCOUNTPASSWORD_PASSWORDRESET_APP_SUCCESS = "ChangeAccountPassword_PasswordReset_APP_success";
    //手势设置
    //手势设置：Login,GesturePasswordSet,APP,Page,view
    public static final String LOGIN_GESTURESET_APP_PAGE_VIEW = "Login_GesturePasswordSet_APP_Page_view";
    //手势再次设置：Login,GesturePasswordAgainSet,APP,Page,view
    public static final String LOGIN_GESTUREAGAINSET_APP_PAGE_VIEW = "Login_GesturePasswordAgainSet_APP_Page_view";
    //密码设置：Login,GesturePasswordSet,APP,PassButton,click
    public static final String LOGIN_GESTURESET_APP_PASSBUTTON_CLICK = "Login_GesturePasswordSet_APP_PassButton_click";
    //密码设置：Login,GesturePasswordSet,APP,success
    public static final String LOGIN_GESTURESET_APP_SUCCESS = "Login_GesturePasswordSet_APP_success";
    //指纹设置
    //指纹设置：Login,FingerprintSet,APP,Page,view
    public static final String LOGIN_FINGERPRINTSET_APP_PAGE_VIEW = "Login_FingerprintSet_APP_Page_view";
    //指纹设置：Login,FingerprintSet,APP,PassButton,click
    public static final String LOGIN_FINGERPRINTSET_APP_PASSBUTTON_CLICK = "Login_FingerprintSet_APP_PassButton_click";
    //指纹设置：Login,FingerprintSet,APP,success
    public static final String LOGIN_FINGERPRINTSET_APP_SUCCESS = "Login_FingerprintSet_APP_success";
    //手机号修改-使用中
    //手机号重置：ChangePhoneNum,Using,PhoneNumReset,APP,ConfirmButton,click
    public static final String CHANGEPHONENUM_USING_PHONENUMRESET_APP_CONFIRMBUTTON_CLICK = "ChangePhoneNum_Using_PhoneNumReset_APP_ConfirmButton_click";
    //手机号修改-不可用
    //手机号重置：ChangePhoneNum,Unusable,PhoneNumReset,APP,ConfirmButton,click
    public static final String CHANGEPHONENUM_UNUSABLE_PHONENUMRESET_APP_CONFIRMBUTTON_CLICK = "ChangePhoneNum_Unusable_PhoneNumReset_APP_ConfirmButton_click";
    //指纹免密
    //指纹免密：Login,FingerprintPromptFree,APP,Button,click
    public static final String LOGIN_FINGERPRINTPROMPTFREE_APP_BUTTON_CLICK = "Login_FingerprintPromptFree_APP_Button_click";
}

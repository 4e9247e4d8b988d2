/*
 * Holds the server endpoints the app calls. Three absolute hosts (production, SIT and UAT) are
 * constants, and the mutable Ip_New selects which one the three get…() methods use as a prefix; it
 * starts at production. The other constants are relative '/pmobile/...' paths.
 * NetWorkUtil.requestPost resolves these through Engine.getMappedUrl before sending, and it also
 * compares the url against some of them by text. Changing a path string therefore changes both
 * where a call goes and how its reply is handled. getReferrer picks one of two referrer constants
 * based on AppBaseConstant.isPrdModel.
 */
package com.elsario.base.http;

import com.elsario.base.AppBaseConstant;

public class Api {


	/**
	 * 以下地址为生产环境地址
	 */
	public static final String Ip_New_Pro = "https://app.consumer-finance.example:8090/";
	/**
	 * 以下地址为测试环境地址
	 */
	public static final String Ip_New_Sit = "http://sit.consumer-finance.example:8091/";
	public static final String Ip_New_Uat = "http://sit.consumer-finance.example:8092/";	//UAT环境

	/**
	 * Not final: reassigning it at run time switches the host for every later get…() call, because
	 * each method reads it when invoked rather than caching a full URL.
	 */
	public static String Ip_New = Ip_New_Pro;

	/**
	 * The host constants end in a slash, so plain concatenation yields a full URL, for example the
	 * production host followed by getAppTab, with no separator added here.
	 */
	public static String getGetAppTab() {
		return Ip_New + "getAppTab";
	}

	public static String getGetDevConfig() {
		return Ip_New + "getDevConfig";
	}

	public static String getGetAdvertiseType2() {
		return Ip_New + "getAdvertiseType2";
	}

	/**
	 * Returns mainReferrer when AppBaseConstant.isPrdModel is true and testReferrer otherwise; the
	 * flag is read again on every call.
	 */
	public static String getReferrer() {
		return AppBaseConstant.isPrdModel ? mainReferrer : testReferrer;
	}

	public static final String testReferrer = "https://15000000.referrer-host.example";
	public static final String mainReferrer = "https://15000000.referrer-test.example";

	/**
	 * The paths below repeat the '/pmobile/' prefix literally rather than building on BaseUrl, so
	 * changing BaseUrl alone does not move them.
	 */
	public static final String BaseUrl = "/pmobile/";


	/**
	 * Each path names a backend service segment (mobile-ploan, mobile-pcif or mobile-pcommon) and
	 * an action ending in .do; requestPost maps the relative path to a full URL through
	 * Engine.getMappedUrl.
	 */
	public static final String EnableHandPassword = "/pmobile/mobile-ploan.switchGesturePwd.do";//启用
	public static final String CustParticapatTopic = "/pmobile/mobile-ploan.CustParticapatTopic.do";//custParticapatTopic 用户是否参与问卷调查
	public final static String VerifyHandPwd = "/pmobile/mobile-ploan.VerifyGesturePwd.do";//登录页--手势密码验证
	public final static String SetHandPassword = "/pmobile/mobile-ploan.setGesturePwd.do";//安全设置--设置手势密码
	public final static String QryHandPwdStatusV1 = "/pmobile/mobile-ploan.QryHandPwdStatusV1.do";//更多配置--打开应用时输入手势密码开关状态
	public final static String NewSwitchGesturePwd = "/pmobile/mobile-ploan.NewSwitchGesturePwd.do";//更多配置--打开应用时输入手势密码开关
	public final static String ForgetLoginPwd = "/pmobile/mobile-pcif.ForgetLoginPwd.do";//登录页——忘记密码
	public static final String MarketingActivities = "/pmobile/mobile-ploan.MarketingActivities.do";//营销活动
	public final static String PublicTopicPK = "/pmobile/mobile-ploan.PublicTopicPK.do";//公共点赞互动
	public final static String GetActivitiesDigest = "/pmobile/mobile-ploan.GetActivitiesDigest.do";//专属点赞互动
	public final static String SetLoginPwd = "/pmobile/mobile-pcif.SetLoginPwd.do";//安全设置
	public final static String VerifyLoginPwd = "/pmobile/mobile-pcif.VerifyLoginPwd.do";//安全设置
	public final static String MyHomepage = "/pmobile/mobile-ploan.MyHomepage.do";//最新资讯
	public static final String TopicPK = "/pmobile/mobile-ploan.TopicPK.do";//专属互动点赞
	public static final String FileUpload = "/pmobile/mobile-ploan.FileUpload.do";// 文件上传
	public static final String DecryptQrCode = "/pmobile/mobile-ploan.DecryptQrCode.do";// 解密二维码数据
	public static final String UserTagQuery = "/pmobile/mobile-ploan.UserTagQuery.do";//会员等级、标签查询
	public static final String QuotaListQr = "/pmobile/mobile-ploan.QuotaListQr.do";//授信额度变更日志查询
	public static final String CouponList = "/pmobile/mobile-ploan.couponPopupIsShow.do";//优惠券查询

	public static final String SavePublicInfo = "/pmobile/mobile-ploan.SavePublicInfo.do";//保存个人信息
	public static final String QueryPersonInfo = "/pmobile/mobile-ploan.QueryPersonInfo.do";//查看个人信息
	public static final String UnfreezeAccount = "/pmobile/mobile-ploan.UnfreezeAccount.do";//账户解冻

	public static final String AppLivenessDetec = "/pmobile/mobile-ploan.AppLivenessDetec.do";    //活体检测
	public static final String AppFaceCallback = "/pmobile/mobile-ploan.AppFaceCallback.do";    //人脸识别回调


	public final static String RefuseSave = "/pmobile/mobile-ploan.RefuseSave.do";   //份秒计算-进入计算之后的申请
	public final static String RefuseSaveV2 = "/pmobile/mobile-ploan.RefuseSaveV2.do";   //份秒计算-进入计算之后的申请-新增封锁额度判断
	public final static String HKDRefuseSave = "/pmobile/mobile-ploan.HKDRefuseSave.do";   //份秒计算-进入计算之后的申请-新增封锁额度判断

	public final static String GetSupportProjectList = "/pmobile/mobile-ploan.GetSupportProjectList.do";   //支持项目查询

	/**
	 * GetSms here (mobile-ploan) and getSMS further down (mobile-pcommon) differ in letter case
	 * and service segment, so they are separate endpoints.
	 */
	public final static String GetSms = "/pmobile/mobile-ploan.GetSms.do";   //贷款剩余额度监控

	public final static String YCMQQueryStatus = "/pmobile/mobile-ploan.YCMQQueryStatus.do";   //查询总柜白名单

	public final static String QueryPreRepayment = "/pmobile/mobile-ploan.QueryPreRepayment.do";   //查询产品是否支持提前还款

	public final static String ApplyRemoteSubmit = "/pmobile/mobile-ploan.ApplyRemoteSubmit.do";   //远程面签

	public final static String QryFloListByCord = "/pmobile/mobile-ploan.QryFloListByCord.do";   //贷款流程查询

	public final static String LoanCancel = "/pmobile/mobile-ploan.LoanCancel.do";   //订单退货

	public final static String RepayProdListAge = "/pmobile/mobile-ploan.RepayProdListAge.do";   //还款年龄查询

	public final static String RepayProdListV4 = "/pmobile/mobile-ploan.RepayProdListV4.do";   //还款列表查询
	
	public final static String ProductsLimitQryV4 = "/pmobile/mobile-ploan.ProductsLimitQryV4.do";   //产品额度查询

    /**
     * NetWorkUtil.requestPost checks for equality with this exact string before it reads
     * JSESSIONID from Set-Cookie and registers CustomerId with Mixpanel. Callers must therefore
     * pass this constant unchanged for that handling to happen.
     */
    public static final String LoginV4 = "/pmobile/mobile-pcommon.LoginV4.do";//登录

	public static final String SetDeviceBinding = "/pmobile/mobile-pcommon.SetDeviceBinding.do";//设置设备绑定关系
	/**
	 * requestPost skips the login-expired dialog for any url containing 'QryAppServerToken', but
	 * it still clears the login and posts the refresh event.
	 */
	public static final String QryAppServerToken = "/pmobile/mobile-pcommon.QryAppServerToken.do";//查询应用服务token
	public static final String genTokenJson = "/pmobile/mobile-pcommon.genTokenJson.do";
	public static final String genTokenImg = "/pmobile/mobile-pcommon.genTokenImg.do";
	public final static String userProtocalValidation = "/pmobile/mobile-pcommon.userProtocalValidation.do"; //人脸识别用户协议校验
	public static final String getSMS = "/pmobile/mobile-pcommon.getSMS.do";//验证码接收
	public static final String loginV2 = "/pmobile/mobile-pcommon.loginV2.do";//自助注册
	public static final String logout = "/pmobile/mobile-pcommon.logout.do";//退出登陆
	public static final String getAppCustId = "/pmobile/mobile-pcommon.getAppCustId.do";
	public static final String getTimestamp = "/pmobile/mobile-pcommon.getTimestamp.do";
	public static final String vivoDetection = "/pmobile/mobile-pcommon.vivoDetection.do"; //vivo活体检测
	public static final String MispQryOperatorByQR = "/pmobile/mobile-pcommon.MispQryOperatorByQR.do";//MISP二维码解密
	/**
	 * This is a different constant from getTimestamp above; the two paths differ only in letter
	 * case, so pick the exact one the caller needs.
	 */
	public static final String GetTimeStamp = "/pmobile/mobile-pcommon.GetTimeStamp.do";//GetTimeStamp 获取服务器时间戳
	public static final String SelfRegistration = "/pmobile/mobile-pcommon.SelfRegistration.do";//app自助注册
	public static final String SelfRegisterPre = "/pmobile/mobile-pcommon.SelfRegisterPre.do";//app自助注册---新流程
	public static final String realnameQry = "/pmobile/mobile-ploan.realnameQry.do";//一键换卡相关
	public static final String ShowCardInfo = "/pmobile/mobile-pcommon.ShowCardInfo.do";//显示卡信息

	public static final String QryMessageAdviceList = "/pmobile/mobile-pcommon.QryMessageAdviceList.do";//消息管理列表查询
	public static final String UpdateMessageAdvice = "/pmobile/mobile-pcommon.UpdateMessageAdvice.do";//勾选设置消息管理
	public static final String LoanProductStatusQry = "/pmobile/mobile-pcommon.LoanProductStatusQry.do";//产品信息查询
	public static final String QuerySysNoticeList = "/pmobile/mobile-pcommon.QuerySysNoticeList.do";//通知分页查询
	public static final String QryAgreementFlag = "/pmobile/mobile-pcif.QryAgreementFlag.do";//查询隐私协议是否签署
	public static final String UpdateAgreementFlag = "/pmobile/mobile-pcif.UpdateAgreementFlag.do";//修改签署隐私协议标志
	public static final String QryPrivacyPolicyStatus = "/pmobile/mobile-pcif.QryPrivacyPolicyStatus.do";//查询隐私协议是否签署V2
	public static final String UpdatePrivacyPolicyStatus = "/pmobile/mobile-pcif.UpdatePrivacyPolicyStatus.do";//修改签署隐私协议标志V2

}

/*
 * Turns one floor's JSON object into a bean by asking a fixed, ordered list of parsers. The
 * constructor registers each parser once. parseBean then walks them in registration order and
 * hands the content to the first whose isBeanType accepts it, so when two parsers could both
 * accept the same JSON, the one registered earlier wins. The parsers are created here and kept for
 * the manager's lifetime; nothing in this class removes them.
 */
package com.melvitix.iap.core;

import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import com.melvitix.iap.beanParser.AccountAssetBeanParser;
import com.melvitix.iap.beanParser.AdvertisementBeanParser;
import com.melvitix.iap.beanParser.ArticleBeanParser;
import com.melvitix.iap.beanParser.ArticlesBeanParser;
import com.melvitix.iap.beanParser.CardViewBeanParser;
import com.melvitix.iap.beanParser.CommonQuestionBeanParse;
import com.melvitix.iap.beanParser.CommonServicesBeanParser;
import com.melvitix.iap.beanParser.ConsumerProtectionBeanParser;
import com.melvitix.iap.beanParser.CustomHomeMenuBeanParser;
import com.melvitix.iap.beanParser.DepositBeanParser;
import com.melvitix.iap.beanParser.DividePartBeanParser;
import com.melvitix.iap.beanParser.FinanceBeanParser;
import com.melvitix.iap.beanParser.HomeTopChangeThemeBeanParser;
import com.melvitix.iap.beanParser.HotProductBeanParser;
import com.melvitix.iap.beanParser.ImageBeanParser;
import com.melvitix.iap.beanParser.LifeTopMenuBeanParser;
import com.melvitix.iap.beanParser.LineChartBeanParser;
import com.melvitix.iap.beanParser.ListMenuBeanParser;
import com.melvitix.iap.beanParser.LoanLoginStateBeanParser;
import com.melvitix.iap.beanParser.LoanTitleBeanParser;
import com.melvitix.iap.beanParser.LoginOutBeanParser;
import com.melvitix.iap.beanParser.LogoutBeanParser;
import com.melvitix.iap.beanParser.ManageMoneyMattersParser;
import com.melvitix.iap.beanParser.MarqueeTextBeanParser;
import com.melvitix.iap.beanParser.MenuIconBeanParser;
import com.melvitix.iap.beanParser.MessageBeanParse;
import com.melvitix.iap.beanParser.MoreIconBeanParser;
import com.melvitix.iap.beanParser.MultiAdsBeanParser;
import com.melvitix.iap.beanParser.NewsBeanParser;
import com.melvitix.iap.beanParser.NowordsMenuBeanParser;
import com.melvitix.iap.beanParser.OldManCardBeanParser;
import com.melvitix.iap.beanParser.OldManCommonQuestionBeanParser;
import com.melvitix.iap.beanParser.OldManTitleBarBeanParser;
import com.melvitix.iap.beanParser.OtherFunctionsBeanParser;
import com.melvitix.iap.beanParser.RecentUsedBeanParser;
import com.melvitix.iap.beanParser.RepayMentBeanParse;
import com.melvitix.iap.beanParser.RichBeanParser;
import com.melvitix.iap.beanParser.RightIconBeanParser;
import com.melvitix.iap.beanParser.SeparatorBeanParser;
import com.melvitix.iap.beanParser.SettingStyleBeanParser;
import com.melvitix.iap.beanParser.ShortVideoBeanParser;
import com.melvitix.iap.beanParser.TopicPKBeanParser;
import com.melvitix.iap.beanParser.UserInfoBeanParser;
import com.melvitix.iap.beanParser.UsualChargeBeanParser;
import com.melvitix.iap.core.bean.BaseInfo;
import com.elsario.base.tool.LogU;

import org.json.JSONObject;

public class BeanParserManager {
	
	/**
	 * Keyed 1, 2, 3 and so on in registration order. The sparse array keeps keys sorted, so
	 * valueAt index order equals registration order, which parseBean relies on.
	 */
	protected SparseArrayCompat<IBeanParser> beanParserContainer = new SparseArrayCompat<IBeanParser>();
	
	public BeanParserManager(){
		// Must run before any parseBean call; with an empty container every call logs the no-match
		// message and returns null.
		initBeanParserConfig();
	}
	
	/**
	 * @表述 向beanParser管理器中添加一个楼层实体解析器
	 * @param beanParser
	 */
	private void addBeanParser(IBeanParser beanParser){
		// A null parser is skipped without taking a key, so keys stay consecutive.
		if(beanParser == null){
			LogU.d( "新加的楼层实体解析器不能为空");
			return;
		}
		// The next key is the current size plus one: with three parsers stored under 1, 2 and 3,
		// the fourth goes under 4. Keys stay unique because entries are only ever added here, so
		// they always run 1 to size.
		int parserNum = beanParserContainer.size();
	    beanParserContainer.put(parserNum+1, beanParser);
	}
	
	/**
	 * @表述 将json数据解析为bean对象
	 * @param content
	 * @param pageContext
	 */
	public Object parseBean(JSONObject content, BaseInfo pageContext){
		Object objBean = null;
		// Rejects null input and objects with no keys, such as {}, before any parser sees them.
		if(content == null || content.length()==0 || TextUtils.isEmpty(content.toString())){
			LogU.d("传递过来的楼层json数据为空");
			return null;
		}
		// Parsers receive pageContext unchecked, so a null one is stopped here.
		if(pageContext == null){
			LogU.d("传递过来的基本信息BaseInfo对象为空");
			return null;
		}
		int nSize = beanParserContainer.size();
		for(int i=0;i<nSize;i++){
			IBeanParser beanParser = beanParserContainer.valueAt(i);
			//解析器匹配到对应的内容
			if(beanParser.isBeanType(content, pageContext)){
				// This parser has claimed the content, so its result is final: a null bean returns
				// null below without trying later parsers.
				objBean = beanParser.parseBeanBySelf(content, pageContext);
				if(objBean != null){
					return objBean;
				}
				LogU.d("楼层实体解析器结果返回为空");
				return null;
			}
		}
		// Reached only when no parser's isBeanType accepted the content.
		LogU.d("未能找到符合的楼层实体解析器,结果返回为空,楼层数据：\r\n"+content);
		return null;
	}
	
	/**
	 * @表述 初始化实体解析器
	 */
	private void initBeanParserConfig(){
		// 加载所有的实体解析器
		this.addBeanParser(new AdvertisementBeanParser());
		this.addBeanParser(new ArticleBeanParser());
		this.addBeanParser(new ArticlesBeanParser());
		this.addBeanParser(new DividePartBeanParser());
		this.addBeanParser(new HotProductBeanParser());
		this.addBeanParser(new ImageBeanParser());
		this.addBeanParser(new MenuIconBeanParser());
		this.addBeanParser(new MoreIconBeanParser());
		this.addBeanParser(new NowordsMenuBeanParser());
		this.addBeanParser(new RightIconBeanParser());
		this.addBeanParser(new SeparatorBeanParser());
		this.addBeanParser(new SettingStyleBeanParser());
		this.addBeanParser(new ListMenuBeanParser());
		this.addBeanParser(new RichBeanParser());
		this.addBeanParser(new NewsBeanParser());
		this.addBeanParser(new LineChartBeanParser());
		this.addBeanParser(new LogoutBeanParser());
		this.addBeanParser(new MultiAdsBeanParser());
		this.addBeanParser(new RecentUsedBeanParser());//最近使用
		this.addBeanParser(new FinanceBeanParser());//理财列表
		this.addBeanParser(new ManageMoneyMattersParser());//理财登陆状态
		this.addBeanParser(new DepositBeanParser());
		this.addBeanParser(new LoanLoginStateBeanParser());//贷款登录状态
		this.addBeanParser(new LoanTitleBeanParser());//贷款标题
		this.addBeanParser(new CustomHomeMenuBeanParser());//自定义快捷应用列表
		this.addBeanParser(new LifeTopMenuBeanParser());//生活缴费的公用栏目
		this.addBeanParser(new UserInfoBeanParser());//用户信息
		this.addBeanParser(new CardViewBeanParser());//卡片相关
        this.addBeanParser(new HomeTopChangeThemeBeanParser());//切换皮肤效果
        this.addBeanParser(new AccountAssetBeanParser());//账户资产
        this.addBeanParser(new LoginOutBeanParser());// 退出登录
        this.addBeanParser(new UsualChargeBeanParser());// 常用缴费
        this.addBeanParser(new RepayMentBeanParse());// 信用卡还款
        this.addBeanParser(new CommonQuestionBeanParse());// 常见问题
        this.addBeanParser(new MessageBeanParse());// 广告资讯标头
        this.addBeanParser(new OldManCardBeanParser());// 功能应用
        this.addBeanParser(new OldManCommonQuestionBeanParser());//老年模式常见问题
        this.addBeanParser(new OldManTitleBarBeanParser());//老年模式状态条
        this.addBeanParser(new ConsumerProtectionBeanParser());//消费者保护楼层
		this.addBeanParser(new TopicPKBeanParser());//话题PK
		this.addBeanParser(new MarqueeTextBeanParser());//走马灯
		this.addBeanParser(new ShortVideoBeanParser());//视频
		this.addBeanParser(new CommonServicesBeanParser());//常用服务
		// A parser appended at the end is tried last, only after every parser above has declined
		// the content; placing one higher can change which parser handles a given JSON.
		this.addBeanParser(new OtherFunctionsBeanParser());//其他功能
	}

}

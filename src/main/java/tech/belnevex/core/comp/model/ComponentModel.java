/*
 * Holds one page component: id, type, name and an untyped data payload that is re-parsed as JSON
 * on demand. getType falls back to defaultComp when data is empty, and isCompGroupHead caches in
 * compType whether data sets isCeiling. isUserGroupHit checks data's userGroup list against the
 * session group id. When there is no id and the central madmVersion is 3.1, it checks the
 * session's userGroupList rules instead.
 */
package tech.belnevex.core.comp.model;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

import tech.belnevex.core.Engine;
import tech.belnevex.core.comp.utils.GroupsTool;
import tech.belnevex.core.comp.utils.TextTool;

public class ComponentModel {

	@JSONField(name = "id")
	private String id;

	@JSONField(name = "type")
	private String type;

	@JSONField(name = "name")
	private String name;

	@JSONField(name = "data")
	private Object data;

	/**
	 * Written only by isUserGroupHit from data; until then it is an empty list.
	 */
	private List<String> userGroup = new ArrayList<>();

	private final int COMP_TYPE_DEFAULT = 0;
	private final int COMP_TYPE_NORMAL = 1;
	private final int COMP_TYPE_HEAD = 2;
	/**
	 * 0 means not yet decided, 1 normal and 2 head. setData does not reset it, so a decision
	 * survives a later change of data.
	 */
	private int compType;


	/**
	 * 请求的字段data
	 */
	public Object getData() {
		return data;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * 获取组件类型
	 */
	public String getType() {
		if (TextTool.isEmpty(data)) {
			return "defaultComp";
		}
		return type;
	}

	/**
	 * 判断是否吸顶
	 */
	public boolean isCompGroupHead() {
		if (compType == COMP_TYPE_HEAD) {
			return true;
		}
		if (compType == COMP_TYPE_NORMAL) {
			return false;
		}
		// data为空 设置为普通组件
		if (TextTool.isEmpty(data)) {
			compType = COMP_TYPE_NORMAL;
			return false;
		}
		// 解析data
		JSONObject jsonObject = JSONObject.parseObject(data.toString());
		if (jsonObject == null) {
			compType = COMP_TYPE_NORMAL;
			return false;
		}
		// 判断是否吸顶
		if (jsonObject.getBooleanValue("isCeiling")) {
			compType = COMP_TYPE_HEAD;
			return true;
		}
		if (compType == COMP_TYPE_HEAD) {
			return true;
		}
		// When isCeiling is false or missing, compType stays 0, so the next call parses data again
		// instead of using a cached answer.
		return false;
	}

	/**
	 * 判断usergroup是否匹配上
	 */
	public boolean isUserGroupHit() {
		// data 为空
		if (TextTool.isEmpty(data)) {
			// Empty data, a null parse, or a missing or empty userGroup array put no limit on the
			// component, so it shows.
			return true;
		}
		// 解析data
		JSONObject jsonObject = JSONObject.parseObject(data.toString());
		if (jsonObject == null) {
			return true;
		}
		// 获取 usergroup 部分
		JSONArray jsonArray = jsonObject.getJSONArray("userGroup");
		// userGroup为空或长度为0，不做约束
		if (jsonArray == null || jsonArray.size() == 0) {
			return true;
		}
		userGroup = jsonArray.toJavaList(String.class);
		if (userGroup == null) {
			return true;
		}
		if (userGroup.size() == 0) {
			return true;
		}
		// 如果登录，根据usergroup判断
		String grouId = Engine.sessionGetString("MADP_GROUP_ID");
		// With a session group id, the component shows only when that id equals a listed group: id
		// A against [A, B] is true, against [B] false.
		if (!TextTool.isEmpty(grouId)) {
			for (String loginUserGroup : userGroup) {
				if (grouId.equals(loginUserGroup)) {
					return true;
				}
			}
		} else if ("3.1".equals(Engine.getCentralString("madmVersion"))) {
			// 如果未登录，根据会话中缓存的用户组条件判断
			String userGroupList = Engine.sessionGetString("userGroupList");
			if (!TextUtils.isEmpty(userGroupList)) {
				JSONArray jsonUserGroupArray = JSONArray.parseArray(userGroupList);
				if (jsonUserGroupArray.size() == 0) {
					return true;
				}
				// Each rule names an index (the value to test), def (values to match) and a
				// condition, and rules run in order. An empty def or an empty device value returns
				// true. A def entry equal to the value returns condition == 0. With no equal
				// entry, the loop moves on to the next rule.
				for (int i = 0; i < jsonUserGroupArray.size(); i++) {
					JSONObject groups = jsonUserGroupArray.getJSONObject(i);
					String index = groups.getString("index");
					JSONArray array = groups.getJSONArray("def");
					int condition = groups.getIntValue("condition");
					if (array == null || array.size() == 0) {
						return true;
					}
					String info;
					if ("phoneModels".equals(index)) {
						info = Build.MODEL; // 手机型号
					} else if ("aRunTimeVer".equals(index)) {
						// 运行时版本
						info = Engine.getServiceWorker().envGet("versionName");
					} else if ("aSysVer".equals(index)) {
						//获取安卓版本
						info = Build.VERSION.RELEASE;
					} else {
						// 获取自定义用户组信息
						info = GroupsTool.getCustomUserGroupInfo(index);
					}
					if (TextUtils.isEmpty(info)) {
						return true;
					}
					// 在def中查找与当前信息相同的值
					for (int j = 0; j < array.size(); j++) {
						String version = array.getString(j);
						if (TextTool.isEmpty(version)) {
							continue;
						}
						// For example, index aSysVer, def [13] and condition 0 on Android 13 give
						// true, while condition 1 gives false.
						if (version.equals(info)) {
							// condition=0表示在范围内，显示；其他值不显示
							return condition == 0;
						}
					}
				}
			}
		}
		// Reached when a session id matches no group, when there is no id and the version is not
		// 3.1, when the userGroupList string is empty, or when no rule matched.
		return false;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}
}

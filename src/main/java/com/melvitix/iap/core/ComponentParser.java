/*
 * Looks up which component classes the component_config XML resource lists for a floor type. It
 * walks the document's start tags and collects the type and class of each matching component
 * element, in document order.
 */
package com.melvitix.iap.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.melvitix.iap.core.bean.ComPonent;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.LogU;

import java.util.ArrayList;

public final class ComponentParser {
	public static ArrayList<ComPonent> parseCompByType(Context context,
			String type) {
		ArrayList<ComPonent> cpList = new ArrayList<ComPonent>();
		// Returns an empty list, never null, when input is missing.
		if (context == null || TextUtils.isEmpty(type)) {
			LogU.d("查找楼层条件不足:上下文为空或者楼层Type为空");
			return cpList;
		}
		try {
			XmlResourceParser xrp = context.getResources().getXml(
					R.xml.component_config);
			// Any exception stops the walk; entries gathered before it are still returned.
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG
						&& "component".equals(xrp.getName())) {
					String componentType = xrp.getAttributeValue(null, "type");
					if (!TextUtils.isEmpty(componentType)
							&& type.equals(componentType)) {
						String componentClass = xrp.getAttributeValue(null,
								"class");
						// Entries without a class attribute are skipped.
						if (!TextUtils.isEmpty(componentClass)) {
							ComPonent cp = new ComPonent();
							cp.setType(componentType);
							cp.setClassPath(componentClass);
							cpList.add(cp);
						}
					}
				}
				xrp.next();
			}
		} catch (Resources.NotFoundException e) {
			LogU.e("配置文件未找到");
			e.printStackTrace();
		} catch (Exception e) {
			LogU.e("解析配置文件异常");
			e.printStackTrace();
		}
		return cpList;
	}
}

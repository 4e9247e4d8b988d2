package tech.belnevex.core.comp.interfaces;

import android.os.Bundle;

/**
 * Implementations return true to consume the action, or false to let the component framework
 * handle it.
 */
public interface ActionInterceptor {
	
	/**
	 * 组件跳转回调
	 * 
	 * @param action
	 * @return 如果返回true表示拦截
	 *         返回false表示不拦截，由组件组框架继续处理。
	 */
	boolean open(String action);
	
	/**
	 * action通知,
	 * 
	 * @param action
	 * @return 如果返回true表示拦截
	 *         返回false表示不拦截，由组件组框架继续处理。
	 */
	boolean openNotice(String action, Bundle extras);
}

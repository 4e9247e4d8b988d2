package tech.belnevex.core.comp.interfaces;

/**
 * Returning true consumes the click, so the default navigation to pageUrl is skipped.
 */
public interface TabItemClickListener {
	
	/**
	 * tab被点击
	 * 
	 * @param position
	 * @param pageUrl
	 * @return boolean 是否拦截点击事件，不在执行跳转逻辑
	 */
	boolean onItemClick(int position, String pageUrl);
}

/*
 * Listener given scroll deltas and told which visibility value to apply.
 */
package tech.belnevex.core.comp.interfaces;

public interface ListScrollListener {
	
	/**
	 * 滑动变换监听
	 */
	void onScrolled(int totalDx, int dy);
	
	/**
	 * 滑动隐藏
	 * 
	 * @param visibility
	 */
	void setVisibility(int visibility);
	
}

/*
 * Lazily creates one empty FrameLayout, ignores the data, and returns that same instance on every
 * later call.
 */
package tech.belnevex.core.comp.container;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import tech.belnevex.core.comp.common.MADContainer;

public class FrameContainer extends MADContainer {

	private View view = null;

	@Override
	public View viewContainer(Context context, Object data) {

		if (view != null) {
			return view;
		} else {
			FrameLayout frameLayout = new FrameLayout(context);
			view = frameLayout;
		}
		
		return view;
	}
}

/*
 * Receives forwarded activity-result, resume, start, pause and stop callbacks.
 */
package tech.belnevex.core.comp.interfaces;

import android.content.Intent;

public interface HomeCallbackInterceptor {
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	
	public void onResume();
	
	public void onStart();
	
	public void onPause();
	
	public void onStop();
	
}

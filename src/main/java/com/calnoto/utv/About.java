/*
 * Fixed portrait screen without a title bar; the version line is filled from the package manager
 * at creation.
 */
package com.calnoto.utv;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/** The about page: the app's name and version, with a back control of its own. */
public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			// The app looks up its own package; on failure the trace is printed and the version
			// view keeps its layout text. A versionName of 2.1 ends the line with " V2.1".
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.version)).setText(getString(R.string.app_name) + " V" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}

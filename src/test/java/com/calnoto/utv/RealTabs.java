/*
 * Shadows the tab classes so the framework's TabHost code runs, and replaces LocalActivityManager
 * with one that drives each tab's Activity through an ActivityController.
 */
package com.calnoto.utv;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's own TabHost, TabSpec, TabActivity and ActivityGroup shadows keep the tabs in a list and
 * never start a tab's Activity, and the framework's LocalActivityManager needs system services Robolectric
 * lacks. These shadows (robolectric.properties names them) let the framework's TabHost run and start each
 * tab's Activity through Robolectric's ActivityController, so that MainAct shows its tabs.
 */
public class RealTabs {
	/**
	 * No implementations are declared here or in the next three shadows, so calls reach the
	 * framework's own code instead of Robolectric's list-based shadows.
	 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivity {
	}

	/** Starts a tab's Activity once (created, resumed), pauses the one it replaces and resumes it when shown again. */
	@Implements(LocalActivityManager.class)
	public static class Manager {
		/**
		 * Keyed by tab id; an entry is never removed, so each tab's Activity is built once and
		 * kept for the rest of the test.
		 */
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
		/**
		 * The tab shown last, paused when another tab is shown and resumed again by
		 * dispatchResume.
		 */
		private ActivityController<? extends Activity> current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> next = started.get(id);
			// Showing the tab that is already current returns its window with no pause or resume.
			if (next == current && next != null)
				return next.get().getWindow();
			if (current != null)
				current.pause();
			if (next == null) {
				// The class is loaded through the loader that loaded these shadows, with static
				// initialisation, and must be an Activity subclass; asSubclass fails on any other
				// class.
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName(), true,
						RealTabs.class.getClassLoader()).asSubclass(Activity.class);
				next = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
				started.put(id, next);
			}
			current = next.resume();
			return next.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.containsKey(id) ? started.get(id).get() : null;
		}

		@Implementation
		protected void dispatchResume() {
			// A tab that has finished is left paused rather than resumed.
			if (current != null && !current.get().isFinishing())
				current.resume();
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			// The finishing flag is ignored: only the current tab is paused, and nothing is
			// destroyed.
			if (current != null)
				current.pause();
		}
	}
}

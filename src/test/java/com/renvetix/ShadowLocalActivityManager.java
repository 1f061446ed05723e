package com.renvetix;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

/**
 * Host support, not app code: Robolectric cannot launch embedded activities through
 * ActivityThread.startActivityNow on SDK 35, so under the host the child activities of an
 * ActivityGroup (MainActivity's tabs) are built with Robolectric's own activity controller and
 * their windows handed to the group, as LocalActivityManager does on a device.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	private final Map<String, ActivityController<? extends Activity>> children = new HashMap<String, ActivityController<? extends Activity>>();
	private ActivityController<? extends Activity> current;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> child = children.get(id);
		if (current != null && current != child) {
			current.pause();
		}
		if (child == null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			child = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
			children.put(id, child);
		} else if (current != child) {
			child.resume();
		}
		current = child;
		return child.get().getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : current.get();
	}

	@Implementation
	protected void dispatchResume() {
		if (current != null && !current.get().isFinishing()) {
			current.resume();
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		if (current != null && !current.get().isFinishing()) {
			current.pause();
		}
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> child : children.values()) {
			child.pause().stop().destroy();
		}
		children.clear();
	}
}

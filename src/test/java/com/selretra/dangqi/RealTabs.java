/*
 * Provides shadows for tab screens. Four empty shadows let the platform's TabHost, TabSpec,
 * ActivityGroup and TabActivity code run unchanged, while LocalActivities replaces the
 * LocalActivityManager those classes call. It keeps each tab's child activity, with that child's
 * own lifecycle state, in a map keyed by tab id. New children are built through Robolectric
 * controllers attached to the host. startActivity is the entry for showing a tab, and the host's
 * dispatch calls carry its lifecycle onto the children, so that only the current tab is ever
 * resumed.
 */
package com.selretra.dangqi;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab activities under Robolectric as on a phone. Robolectric's own shadows of TabHost, TabSpec,
 * TabActivity and ActivityGroup only record the tabs and start no tab activity, and the real
 * LocalActivityManager needs a full ActivityThread. AppTestBase names these shadows in its
 * @Config: the first four are empty (the real classes run), and LocalActivities runs each tab's
 * activity through an ActivityController as a child of the host (getParent() is the host, no
 * window of its own: TabHost shows its decor view), moving it through the host's lifecycle. As
 * in ActivityGroup's single mode, switching tabs pauses the tab left and resumes the tab shown;
 * getCurrentActivity() is the tab shown.
 */
public final class RealTabs {

	private RealTabs() {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	/**
	 * Extends RealActivityGroup so that the shadow hierarchy follows TabActivity extending
	 * ActivityGroup.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class LocalActivities {

		/**
		 * The children and the host use one scale of states. A paused child is recorded as
		 * STARTED, because pausing leaves it there.
		 */
		private static final int CREATED = 1, STARTED = 2, RESUMED = 3, STOPPED = 4;

		/** One child activity and the state it is in. */
		private static class Child {
			ActivityController<? extends Activity> controller;
			Intent intent;
			int state;
		}

		@RealObject
		private LocalActivityManager real;
		/**
		 * Keyed by tab id in insertion order. The pause, stop and destroy dispatches walk the
		 * children in that order.
		 */
		private final Map<String, Child> children = new LinkedHashMap<String, Child>();
		private String currentId;
		/**
		 * The host's last dispatched state decides whether a tab being shown is resumed or left
		 * started.
		 */
		private int state = CREATED;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			Child child = children.get(id);
			// When a tab id is reused with an intent that filterEquals rejects (different action,
			// data, type, component or categories; extras are ignored), the old child is destroyed
			// and a new one is built. Equal intents reuse the child.
			if (child != null && !child.intent.filterEquals(intent)) {
				destroy(child);
				children.remove(id);
				child = null;
			}
			Child current = currentId == null ? null : children.get(currentId);
			// The tab being left is only paused, not stopped, so it stays alive for switching
			// back.
			if (current != null && current != child && current.state == RESUMED) {
				move(current, STARTED);
			}
			if (child == null) {
				child = launch(intent);
				children.put(id, child);
			}
			// A reused child keeps its activity, but the stored intent becomes the latest one,
			// which the next startActivity compares against.
			child.intent = intent;
			currentId = id;
			// Example: while the host is still in onCreate, adding tabs takes a new child from
			// CREATED to STARTED only, and the host's later dispatchResume resumes it.
			move(child, state == RESUMED ? RESUMED : STARTED);
			// TabHost shows this window's decor view as the tab's content.
			return child.controller.get().getWindow();
		}

		/** Builds the tab's activity as a child of the host, and creates it. */
		private Child launch(Intent intent) {
			// mParent is the host activity that owns this manager. It is read by reflection
			// because the field is not public.
			Activity parent = ReflectionHelpers.getField(real, "mParent");
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls;
			try {
				cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			Child child = new Child();
			// buildActivity only makes the controller; no lifecycle method has run yet.
			child.controller = Robolectric.buildActivity(cls, intent);
			try {
				// Attach first, then make it a child, so that onCreate already sees its parent
				// (a child has no action bar of its own; start/finish go through the parent).
				Method attach = ActivityController.class.getDeclaredMethod("attach", Bundle.class);
				attach.setAccessible(true);
				attach.invoke(child.controller, (Bundle) null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			Activity activity = child.controller.get();
			// Both the Activity field and the shadow's parent are set, so getParent() and the
			// shadow agree on the host.
			ReflectionHelpers.setField(Activity.class, activity, "mParent", parent);
			((ShadowActivity) Shadow.extract(activity)).setParent(parent);
			child.controller.create();
			child.state = CREATED;
			return child;
		}

		/** Moves a child to STARTED (paused), RESUMED or STOPPED. */
		private void move(Child child, int to) {
			ActivityController<? extends Activity> c = child.controller;
			if (to == RESUMED) {
				if (child.state == CREATED) {
					// A child fresh from create needs start and postCreate before resume, as in a
					// real launch.
					c.start().postCreate(null);
				} else if (child.state == STOPPED) {
					// restart brings a stopped child back to started before it is resumed.
					c.restart();
				}
				// A child that is already resumed is not resumed twice; its state is simply kept.
				if (child.state != RESUMED) {
					c.resume().postResume();
				}
			} else if (to == STARTED) {
				if (child.state == CREATED) {
					c.start().postCreate(null);
				} else if (child.state == STOPPED) {
					c.restart();
				} else if (child.state == RESUMED) {
					// Pausing a resumed child is enough to reach STARTED. A child already at
					// STARTED goes through no calls.
					c.pause();
				}
			} else if (to == STOPPED) {
				if (child.state == RESUMED) {
					c.pause();
				}
				// Only a started or resumed child is stopped. A child at CREATED or already
				// STOPPED returns early and keeps its state, so moving a CREATED child to STOPPED
				// leaves it at CREATED.
				if (child.state == RESUMED || child.state == STARTED) {
					c.stop();
				} else {
					return;
				}
			}
			child.state = to;
		}

		private void destroy(Child child) {
			move(child, STOPPED);
			// destroy follows in every case, including for a child that never got past CREATED.
			child.controller.destroy();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// currentId always names a child in the map, because destroyActivity and
			// dispatchDestroy clear it when they remove that child.
			return currentId == null ? null : children.get(currentId).controller.get();
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		@Implementation
		protected Activity getActivity(String id) {
			Child child = children.get(id);
			return child == null ? null : child.controller.get();
		}

		@Implementation
		protected void dispatchCreate(Bundle state) {
			// Only the state is recorded. Children are created on demand by startActivity.
			this.state = CREATED;
		}

		@Implementation
		protected void dispatchResume() {
			// Only the shown tab is resumed; the others stay paused or stopped.
			state = RESUMED;
			if (currentId != null) {
				move(children.get(currentId), RESUMED);
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			// Every resumed child is paused, whichever tab is current.
			state = STARTED;
			for (Child child : children.values()) {
				if (child.state == RESUMED) {
					move(child, STARTED);
				}
			}
		}

		@Implementation
		protected void dispatchStop() {
			// Every child is asked to stop; children that were only created are left as they are
			// by move.
			state = STOPPED;
			for (Child child : children.values()) {
				move(child, STOPPED);
			}
		}

		@Implementation
		protected HashMap<String, Object> dispatchRetainNonConfigurationInstance() {
			// Nothing of the children is retained or saved: both methods return null.
			return null;
		}

		@Implementation
		protected Bundle saveInstanceState() {
			return null;
		}

		@Implementation
		protected Window destroyActivity(String id, boolean finish) {
			// An unknown id returns null and changes nothing.
			Child child = children.remove(id);
			if (child == null) {
				return null;
			}
			// Clearing currentId keeps getCurrentActivity from looking up the child just removed.
			if (id.equals(currentId)) {
				currentId = null;
			}
			destroy(child);
			return child.controller.get().getWindow();
		}

		@Implementation
		protected void removeAllActivities() {
			dispatchDestroy(true);
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			// The map is copied, then cleared along with currentId, so both are empty before any
			// child's destroy runs.
			List<Child> all = new ArrayList<Child>(children.values());
			children.clear();
			currentId = null;
			for (Child child : all) {
				destroy(child);
			}
		}
	}
}

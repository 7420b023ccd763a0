package com.briroza.patient.ui.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.briroza.patient.AppTest;
import com.briroza.patient.R;
import com.briroza.patient.ui.Main;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** What the tests of the Mine tab's screens do as a user: open the tab, read rows, answer pickers. */
public abstract class MineScreens extends AppTest {

	/** A fresh patient logged in, on the Mine tab; returns Main. Its user id is "u" + phone. */
	Main mineTab(String phone) {
		Main main = login(phone);
		tab(main, 3);
		return main;
	}

	static String title(Activity a) {
		return a.getActionBar().getTitle().toString();
	}

	/** The Mine tab's row of group g as its list draws it now. */
	static View mineRow(Main main, int g) {
		ExpandableListView lv = (ExpandableListView) main.findViewById(R.id.lvMine);
		return lv.getExpandableListAdapter().getChildView(g, 0, true, null, lv);
	}

	static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	/** The first row of the list as laid out on screen (its parent is the list), once it shows a view with this id. */
	static View shownRow(ListView lv, int id) {
		await("a row on screen", () -> lv.getChildCount() > 0 && lv.getChildAt(0).findViewById(id) != null);
		return lv.getChildAt(0);
	}

	/** Waits until what the supplier gives has stayed the same for half a second: every load sent so far has been answered. */
	static void steady(java.util.function.Supplier<Object> what) {
		Object[] last = { what.get() };
		long[] since = { System.currentTimeMillis() };
		await("steady", () -> {
			if (what.get() != last[0]) {
				last[0] = what.get();
				since[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - since[0] > 500;
		});
	}

	/** The view showing this text in the screen's window, as the action bar's menu items. */
	static View shown(Activity a, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The device's media store, which the system asks to scan a file handed to a camera app. */
	public static class DeviceMediaStore extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Makes a camera app available to the screens; the photos it takes are pictures written where asked. */
	static void installCamera() {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = app.activityInfo.name = "camera";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
	}
}

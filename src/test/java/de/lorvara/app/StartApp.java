/*
 * Runs as a JUnit test but serves as a manual launcher: it asserts nothing, and only waits, draws
 * and prints.
 */
package de.lorvara.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the host's part of a phone. Launches HomeActivity_ against the running
 * backends, lets the first tab load, writes target/start/home.png and prints what the screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// setup() takes the activity through create, start and resume, so its views and pager
		// exist.
		final HomeActivity_ activity = Robolectric.buildActivity(HomeActivity_.class).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Waiting for at least one row means the first tab's data has arrived before the
		// screenshot is taken.
		AppTest.waitUntil(() -> firstTabList(pager).getChildCount() > 0);

		View screen = activity.getWindow().getDecorView();
		// The decor view's laid-out size sets the bitmap size. The NATIVE graphics mode on the
		// class is what lets draw render actual pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start/home.png");
		// mkdirs creates target/start when it is missing; without it, opening the stream would
		// fail.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			System.out.println("Tab " + (i + 1) + ": " + pager.getAdapter().getPageTitle(i));
		}
		ListView list = firstTabList(pager);
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println("Row " + (i + 1) + ": " + texts(list.getChildAt(i)).trim());
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static ListView firstTabList(ViewPager pager) {
		// Takes the pager's child at index 1 and looks up the lvNews list inside it.
		return (ListView) pager.getChildAt(1).findViewById(R.id.lvNews);
	}

	/**
	 * Collects the text of visible TextViews, each followed by " | ", walking view groups depth
	 * first. Hidden text and other views add nothing.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " | " : "";
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}
}

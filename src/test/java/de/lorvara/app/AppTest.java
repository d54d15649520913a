package de.lorvara.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.parse.ParseQuery;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.lorvara.app.news.NewsItem;
import de.lorvara.app.preferences.AppPrefs_;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app in Robolectric against the local backends (backend/backends.sh): each test starts
 * from empty Parse classes and seeds its own rows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final String PARSE = "http://localhost:1337/parse/";
	static final String IMAGE = "http://www.fanapp.example/images/news.png";
	private HttpServer proxy;

	@Before
	public void emptyParse() throws Exception {
		// Every test starts without Cabine or News rows. The Parse query cache is cleared too, so
		// a previous test's result is not served again.
		rest("DELETE", "purge/Cabine", null);
		rest("DELETE", "purge/News", null);
		ParseQuery.clearAllCachedResults();
	}

	@After
	public void stopProxy() {
		// Cleared even when no proxy was started, so the next test's HTTP goes direct.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (proxy != null) {
			proxy.stop(0);
		}
	}

	/** A Parse REST call with the master key; gives the answer's body. */
	static String rest(String method, String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(PARSE + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Parse-Application-Id", "lorvara-app");
		c.setRequestProperty("X-Parse-Master-Key", "lorvara-master");
		c.setRequestProperty("Content-Type", "application/json");
		if (json != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Answers of 400 and up carry their body in the error stream, since getInputStream throws
		// for them.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		// With the \A delimiter, next() returns the whole stream as one token. An empty body has
		// no token, hence hasNext.
		try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			String body = s.hasNext() ? s.next() : "";
			// purging a class that does not exist yet is fine
			if (c.getResponseCode() >= 400 && !path.startsWith("purge/")) {
				throw new AssertionError(method + " " + path + ": " + body);
			}
			return body;
		}
	}

	/** A Cabine row; fan rows (fannews true) belong to the Kurve tab. */
	static void cabine(String source, String message, String day, boolean fannews) throws Exception {
		// Built by string joining, so source and message must hold no quotes or backslashes. day
		// is two digits, such as "09". createdTime is noon UTC of that day, which makes rows order
		// by day.
		rest("POST", "classes/Cabine", "{\"source\":\"" + source + "\",\"message\":\"" + message
				+ "\",\"link\":\"https://post.example/" + source + "\",\"likes\":3,\"comments\":2,\"imageUrl\":\"" + IMAGE + "\","
				+ "\"createdTime\":{\"__type\":\"Date\",\"iso\":\"2015-08-" + day + "T12:00:00.000Z\"},\"fannews\":" + fannews + "}");
	}

	/**
	 * Same quoting limits as cabine. pubDate orders the rows, and the link differs per day, not
	 * per source.
	 */
	static void news(String source, String title, String day, boolean fannews) throws Exception {
		rest("POST", "classes/News", "{\"source\":\"" + source + "\",\"title\":\"" + title
				+ "\",\"excerpt\":\"<p>Text</p>\",\"link\":\"https://news.example/" + day + "\",\"imageUrl\":\"" + IMAGE + "\","
				+ "\"pubDate\":{\"__type\":\"Date\",\"iso\":\"2015-08-" + day + "T12:00:00.000Z\"},\"fannews\":" + fannews + "}");
	}

	static AppPrefs_ prefs() {
		return new AppPrefs_(RuntimeEnvironment.getApplication());
	}

	/** Starts the app as the launcher does, past the first-start dialog. */
	static HomeActivity_ start() {
		// Without this, the first-start dialog would open over the home screen.
		prefs().firstStart().put(false);
		return Robolectric.buildActivity(HomeActivity_.class).setup().get();
	}

	/** Runs the main looper, where Parse, Volley and AA answer, until the condition holds. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// At most 300 rounds of about 50 ms, so roughly 15 s before the test fails.
		for (int i = 0; i < 300; i++) {
			// Callbacks posted to the main looper run only when it is idled. The sleep gives
			// network threads time to post them.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting");
	}

	/** Shows the news tab at position and gives its fragment. */
	static Fragment tab(HomeActivity_ activity, int position) throws Exception {
		// Pending main-looper work runs before the page is switched.
		shadowOf(Looper.getMainLooper()).idle();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
		return page(activity, position);
	}

	/** The news tab at position, which the pager holds while it is shown or beside the shown one. */
	static Fragment page(HomeActivity_ activity, int position) {
		// This is the tag FragmentPagerAdapter gives its pages. It is null for a page the pager
		// has not created.
		return screen(activity).getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	static Fragment screen(HomeActivity_ activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** The sources of the rows a news tab shows, top first, once its list is shown. */
	static List<String> sources(Fragment tab) throws Exception {
		// Either the list or the empty message counts as done. Rows are read only while the list
		// is visible, so the message alone gives an empty list.
		waitUntil(() -> shown(tab, R.id.lvNews) || shown(tab, R.id.tvMessage));
		List<String> sources = new ArrayList<String>();
		ListView list = (ListView) tab.getView().findViewById(R.id.lvNews);
		for (int i = 0; shown(tab, R.id.lvNews) && i < list.getAdapter().getCount(); i++) {
			sources.add(((NewsItem) list.getAdapter().getItem(i)).getSource());
		}
		return sources;
	}

	static boolean shown(Fragment fragment, int id) {
		// A fragment without a view counts as not shown rather than failing.
		View view = fragment.getView() == null ? null : fragment.getView().findViewById(id);
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/** Sends the app's plain HTTP requests to a server of the test's own that answers status and body. */
	HttpServer proxy(final int status, final String body) throws Exception {
		return proxy(exchange -> {
			// Every request gets the same status and body, whatever its path.
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
	}

	/** Passes the app's plain HTTP requests on to the stand-in, answering each only after delay ms. */
	HttpServer slowProxy(final long delay) throws Exception {
		return proxy(exchange -> {
			// NO_PROXY keeps this forwarded request from looping back into the proxy named in the
			// system properties.
			URLConnection c = exchange.getRequestURI().toURL().openConnection(Proxy.NO_PROXY);
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				for (int b = in.read(); b != -1; b = in.read()) {
					out.write(b);
				}
				byte[] bytes = out.toByteArray();
				// The whole answer is read first and then held for delay ms, so the app receives
				// nothing before the delay ends.
				Thread.sleep(delay);
				exchange.getResponseHeaders().set("Content-Type", c.getContentType());
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag; the exchange is then closed without an answer.
				Thread.currentThread().interrupt();
			}
			exchange.close();
		});
	}

	private HttpServer proxy(HttpHandler handler) throws Exception {
		// Port 0 lets the system pick a free port; the actual port is read back for
		// http.proxyPort.
		proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", handler);
		// A cached pool lets slow answers run side by side rather than one after another.
		proxy.setExecutor(Executors.newCachedThreadPool());
		proxy.start();
		// Only http.* is set, so only plain HTTP requests pass through here, while HTTPS goes
		// direct.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
		return proxy;
	}

	/** Opens the screen of menuItem, picks News before the screen's slow answer arrives, and waits past it. */
	HomeActivity_ leaveBeforeTheAnswer(int menuItem) throws Exception {
		// A 1500 ms delay against 2500 ms of idling means the answer lands about a second after
		// News was picked.
		slowProxy(1500);
		HomeActivity_ activity = start();
		shadowOf(activity).clickMenuItem(menuItem);
		// screen() idles, so the chosen screen is in place before it is left.
		screen(activity);
		shadowOf(activity).clickMenuItem(R.id.menuNews);
		idleFor(2500);
		return activity;
	}

	/** Runs the main looper for millis, as an app left open does. */
	static void idleFor(long millis) throws Exception {
		// Wall-clock time; unlike waitUntil, this never fails.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}

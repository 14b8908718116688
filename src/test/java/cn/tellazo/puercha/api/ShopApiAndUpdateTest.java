/*
 * Robolectric tests against a MockWebServer bound to the port of UpdateModel.BASE_URL. One test
 * checks that the login screen downloads and unpacks a web bundle into the cache directory.
 * Another checks that a connection failure is logged when nothing listens. The last checks that
 * the shop API parses its three answers and delivers them on the main thread.
 */
package cn.tellazo.puercha.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.tellazo.puercha.ui.activity.LoginActivity;
import cn.tellazo.puercha.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShopApiAndUpdateTest {

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh server, and stop()
     * shuts it down afterwards.
     */
    private final MockWebServer server = new MockWebServer();

    /** the shop's API and CDN, on the port that the test settings give both */
    private void serve() throws Exception {
        // The bundle is built in memory with a top-level file, an explicit directory entry and a
        // file inside that directory.
        final ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("index.html"));
        out.write("<h1>茶</h1>".getBytes(StandardCharsets.UTF_8));
        out.putNextEntry(new ZipEntry("js/"));
        out.putNextEntry(new ZipEntry("js/app.js"));
        out.write("var v = 2;".getBytes(StandardCharsets.UTF_8));
        // Closing writes the zip's central directory, so toByteArray holds a complete archive.
        out.close();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only these four paths answer; any other request gets a 404, so a changed
                // endpoint path shows up as a failed request.
                switch (request.getPath()) {
                    case "/api/app/Communal":
                        return new MockResponse().setBody("{\"domain\":\"http://img.localhost/\",\"token\":\"up-token\"}");
                    case "/api/app/StartupPage":
                        return new MockResponse().setBody("{\"img\":\"http://img.localhost/start.png\"}");
                    case "/api/aa":
                        // Plain text rather than JSON, which the test expects back unchanged as a
                        // String.
                        return new MockResponse().setBody("1.0.1");
                    case "/cdn/chaye/app20190325.zip":
                        return new MockResponse().setBody(new Buffer().write(zip.toByteArray()));
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        // Binds to the port the app's base URL names, so the app's requests reach this server
        // without any change to the app.
        server.start(HttpUrl.get(UpdateModel.BASE_URL).port());
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Polls every 10 ms for up to 500 rounds, about 5 s, until the file has bytes. A missing file
     * also has length 0, so this waits for its creation too. On timeout it returns quietly and
     * leaves the failure to the assertions.
     */
    private static void await(File file) throws InterruptedException {
        for (int i = 0; i < 500 && file.length() == 0; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void startDownloadsAndUnzipsWebBundle() throws Exception {
        // The server must be up before setup, which starts the download.
        serve();
        // setup() runs create, start and resume; the test expects the download and unzip to follow
        // from that alone.
        Robolectric.buildActivity(LoginActivity.class).setup();
        File js = new File(FileUtil.FILE_CACHE_DIR, "js/app.js");
        await(js);
        assertEquals("var v = 2;", new String(Files.readAllBytes(js.toPath()), StandardCharsets.UTF_8));
        assertEquals("<h1>茶</h1>", new String(Files.readAllBytes(new File(FileUtil.FILE_CACHE_DIR, "index.html").toPath()), StandardCharsets.UTF_8));
        // The downloaded archive stays in the cache directory beside its extracted files.
        assertTrue(new File(FileUtil.FILE_CACHE_DIR, "app20190325.zip").exists());
    }

    @Test
    public void downloadErrorIsLoggedAndScreenKeepsWorking() throws Exception {
        // No serve() here, so nothing listens on the port and the connection fails.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String error = null;
        // Polls the "puercha" log for up to about 5 s. A later matching message replaces an
        // earlier one, and the loop stops once one is found.
        for (int i = 0; i < 500 && error == null; i++) {
            Thread.sleep(10);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("puercha")) {
                error = item.msg.startsWith("Failed to connect") ? item.msg : error;
            }
        }
        // The failure message must name the configured port, and the screen must stay open after
        // the failed download.
        assertTrue(error, error.contains(String.valueOf(HttpUrl.get(UpdateModel.BASE_URL).port())));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shopApiDeliversParsedAnswersOnMainThread() throws Exception {
        serve();
        // The arrays let the lambdas store results; onMain stays true only if every callback ran
        // on the main looper.
        final Object[] results = new Object[3];
        final boolean[] onMain = {true};
        ApiModel api = ApiModel.getInstance();
        api.getQiniuHeader().subscribe(v -> { results[0] = v; onMain[0] &= Looper.myLooper() == Looper.getMainLooper(); });
        api.getStartUpImage().subscribe(v -> { results[1] = v; onMain[0] &= Looper.myLooper() == Looper.getMainLooper(); });
        api.checkUpdate().subscribe(v -> { results[2] = v; onMain[0] &= Looper.myLooper() == Looper.getMainLooper(); });
        // Tasks posted to the main looper run only when the test idles it, so each round sleeps
        // and then idles, giving up after about 5 s.
        for (int i = 0; i < 500 && (results[0] == null || results[1] == null || results[2] == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Domain and StartUpPage are parsed from JSON bodies, while the update answer arrives as
        // the raw string.
        assertEquals("up-token", ((Domain) results[0]).getToken());
        assertEquals("http://img.localhost/", ((Domain) results[0]).getDomain());
        assertEquals("http://img.localhost/start.png", ((StartUpPage) results[1]).getImg());
        assertEquals("1.0.1", results[2]);
        assertTrue(onMain[0]);
    }
}

/*
 * Tests the link screen against a local HTTP server: each test starts WebViewActivity with a link
 * and a view type, answers the dialog it shows, and checks what follows, such as the WebView
 * content, a started intent, a DownloadManager request or rows in the soulLink.db history table.
 * The server's status decides whether a link exists, and the public storage directory is moved
 * under the storage root so download destinations can be compared as paths.
 */
package com.solsabex.findhidefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private HttpServer server;
    private String base;

    /** Answers 200 for any path under /media/ and 404 for anything else. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free loopback port, and base is built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends headers with no body, so only the status matters:
            // /media/pic.jpg gets 200, /missing/pic.png gets 404.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/media/") ? 200 : 404, -1);
            exchange.close();
        });
        server.start();
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        // Makes the public Download folder resolve under the emulated storage root, so expected
        // destinations can be built from it.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @After
    public void stopServer() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    private static WebViewActivity open(String link, String viewType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("linkUrl", link).putExtra("viewType", viewType);
        // setup runs create, start and resume, so any dialog shown during startup exists when the
        // test reads the latest one.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int which) {
        dialog().getButton(which).performClick();
        // Runs what the button's handler posted to the main looper before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static String history() {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("soulLink.db");
        // Without the database file nothing was recorded, and opening it read-only would fail, so
        // the empty string stands for no history.
        if (!db.exists()) {
            return "";
        }
        StringBuilder rows = new StringBuilder();
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery("SELECT url, type FROM daydbdate ORDER BY _id", null)) {
            while (c.moveToNext()) {
                rows.append(c.getString(0)).append(' ').append(c.getString(1)).append('\n');
            }
        }
        return rows.toString();
    }

    @Test
    public void withoutNetworkOnlyTheNetworkPopupShows() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network is reported as disconnected, which must lead to the network-check
        // popup alone.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        int adCount = SolsabexApplication.adClickCount;
        WebViewActivity a = open(base + "/media/pic.jpg", "photo");
        assertEquals(a.getString(R.string.Network_State_Check), shadowOf(dialog()).getMessage().toString());
        // Neither the ad click counter nor the web container changes, so no page was loaded.
        assertEquals(adCount, SolsabexApplication.adClickCount);
        assertEquals(0, ((FrameLayout) a.findViewById(R.id.web_container)).getChildCount());
    }

    @Test
    public void imageLinkShowsThePageAndLinksInsideItAreRouted() {
        String link = base + "/media/pic.jpg";
        WebViewActivity a = open(link, "photo");
        assertEquals(a.getString(R.string.Network_Alert), shadowOf(dialog()).getMessage().toString());
        // The positive button on the network alert loads the HTML body that creHtmlBody builds
        // around the link.
        press(DialogInterface.BUTTON_POSITIVE);
        WebView web = (WebView) ((FrameLayout) a.findViewById(R.id.web_container)).getChildAt(0);
        assertEquals(a.creHtmlBody(link), shadowOf(web).getLastLoadDataWithBaseURL().data);

        // An ordinary URL stays inside the WebView and starts no activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "/page.html");
        assertEquals(base + "/page.html", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(a).getNextStartedActivity());

        // A market: link is handed to another app with ACTION_VIEW and the screen finishes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=x");
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=x", market.getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void downloadEnqueuesIntoTheFolderOfItsKindAndRecordsHistory() {
        // Each row is the link path, the view type passed in, the folder under
        // Download/.gb_download and the type expected in the history table.
        String[][] cases = {
                {"/media/pic.jpg", "photo", "image", "photo"},
                {"/media/anim.gif", "gif", "gif", "gif"},
                {"/media/clip.mp4", "video", "mp4", "video"},
        };
        StringBuilder expected = new StringBuilder();
        for (int i = 0; i < cases.length; i++) {
            String link = base + cases[i][0];
            WebViewActivity a = open(link, cases[i][1]);
            press(DialogInterface.BUTTON_NEUTRAL);
            assertTrue(a.isFinishing());
            // The shadow download manager keeps requests for the whole test, so after case i there
            // are i + 1 and getRequest(i) is the latest.
            assertEquals(i + 1, downloads().getRequestCount());
            DownloadManager.Request request = downloads().getRequest(i);
            String name = cases[i][0].substring("/media/".length());
            assertEquals(link, shadowOf(request).getUri().toString());
            assertEquals(new File(Environment.getExternalStorageDirectory(), "Download/.gb_download/" + cases[i][2] + "/" + name).getPath(),
                    shadowOf(request).getDestination().getPath());
            expected.append(link).append(' ').append(cases[i][3]).append('\n');
        }
        assertEquals(expected.toString(), history());
    }

    @Test
    public void downloadRefusesANameAlreadyThereAndALinkThatIsNotFound() throws Exception {
        // A file already at the destination must stop the download with the file-exists toast.
        TestSupport.file("Download/.gb_download/image/pic.jpg", "old");
        WebViewActivity a = open(base + "/media/pic.jpg", "photo");
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(a.getString(R.string.download_file_exist), ShadowToast.getTextOfLatestToast());

        // The server answers 404 outside /media/, so this link is reported as not downloadable.
        a = open(base + "/missing/pic.png", "photo");
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(a.getString(R.string.download_cannot_message), ShadowToast.getTextOfLatestToast());
        // Neither refusal enqueues a request or writes history.
        assertEquals(0, downloads().getRequestCount());
        assertEquals("", history());
    }

    @Test
    public void mp4VideoLinkPlaysInTheVideoView() {
        String link = base + "/media/clip.mp4";
        WebViewActivity a = open(link, "video");
        // A link ending in .mp4 plays in the screen's own VideoView after the positive button.
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowVideoView player = shadowOf((VideoView) a.findViewById(R.id.mVideoView));
        assertEquals(link, player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void otherVideoLinkOpensInAnotherApp() {
        String link = base + "/media/clip.webm";
        WebViewActivity a = open(link, "video");
        // A .webm link gets the player alert instead, and accepting it hands the link to another
        // app and closes the screen.
        assertEquals(a.getString(R.string.player_Alert), shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancelClosesTheScreen() {
        WebViewActivity a = open(base + "/media/pic.jpg", "photo");
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }
}

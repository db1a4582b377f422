/*
 * Robolectric tests that build SpeedActivity through setup() and then drive its WebView by hand:
 * the WebViewClient and WebChromeClient the activity registered are read from the ShadowWebView
 * and called directly. Assertions then check the loaded URLs, the evaluated JavaScript, the
 * started intents, the dialogs and the DownloadManager requests. start() must run first in each
 * test, because it fills controller, activity, webView and web, which every other helper reads.
 * Dialogs are read as the latest one shown, and clicks idle the main looper so posted work runs.
 * Permission answers and activity results are injected through ShadowActivity.
 */
package app.brivatro.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import apphomeandgymcom.wpapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Les travaux de SpeedActivity, lancés comme l'application les relie
@RunWith(RobolectricTestRunner.class)
public class SpeedActivityTest {

    /**
     * Base of every expected URL; the trailing slash lets SITE + "contact" form a path directly.
     */
    private static final String SITE = "https://apphomeandgym.com/";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests swap the active network through this manager's shadow to simulate being offline.
     */
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * These four stay null until start() runs.
     */
    private ActivityController<SpeedActivity> controller;
    private SpeedActivity activity;
    private WebView webView;
    private ShadowWebView web;

    /**
     * Runs before each test, and so before any start().
     */
    @Before
    public void host() {
        // Sur un appareil la WebView crée le CookieSyncManager
        CookieSyncManager.createInstance(app);
    }

    private void start(Intent intent) {
        // setup() takes the activity through create, start and resume, so the home load and
        // WebView resume have already happened when it returns.
        controller = Robolectric.buildActivity(SpeedActivity.class, intent).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webview);
        web = shadowOf(webView);
    }

    /**
     * A plain launch intent with no data and no extras, so the activity falls back to the home
     * page.
     */
    private void start() {
        start(new Intent(app, SpeedActivity.class));
    }

    private WebViewClient client() {
        return web.getWebViewClient();
    }

    private WebChromeClient chrome() {
        return web.getWebChromeClient();
    }

    /**
     * Only the most recent dialog is returned, so it must be read right after the action that
     * opened it and before another dialog appears.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // Throws NullPointerException if the dialog has no standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The cast assumes an androidx AlertDialog; idling afterwards runs work the button handler
     * posted, such as the retry load.
     */
    private static void click(Dialog dialog, int which) {
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Une application installée qui répond à l'action donnée
    private void install(ComponentName component, String action) {
        IntentFilter filter = new IntentFilter(action);
        // Implicit startActivity resolution requires CATEGORY_DEFAULT, so without it the filter
        // would never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The component must exist before a filter can be attached to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    // Une application de scan installée, comme Barcode Scanner
    private void installScanner() {
        // Registers the action that scanStarted() expects, so the scan intent resolves to an
        // installed activity.
        install(new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity"), "com.google.zxing.client.android.SCAN");
    }

    private Intent scanStarted() {
        // Consumes the next for-result intent; the returned intent is what receiveResult needs to
        // route the answer back to the activity.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        return scan.intent;
    }

    // Réponse de l'utilisateur à une demande d'autorisation, comme le système la rend
    private void answerPermission(int requestCode, String permission, int grant) {
        // Builds the extras the framework puts in a permission result: parallel arrays of names
        // and grant codes.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant});
        // This internal dispatch key makes Activity deliver the answer to
        // onRequestPermissionsResult instead of onActivityResult.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, answer);
    }

    @Test
    public void homeLoadsSiteWithAppHeaderAndUserAgent() {
        start();
        // The home load carries a query flag, a "X-WPAPPNINJA: 1" header and a user-agent suffix.
        assertEquals(SITE + "?brivatro_homepage=true", web.getLastLoadedUrl());
        assertEquals("1", web.getLastAdditionalHttpHeaders().get("X-WPAPPNINJA"));
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" BrivaTro.App"));
    }

    @Test
    public void noNetworkShowsRetryDialogAtStartAndOnLinks() {
        // Saved so the network can be restored before pressing retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        // Offline at start: nothing is loaded and the retry dialog is shown instead.
        assertNull(web.getLastLoadedUrl());
        assertEquals("Check your internet connection", message(dialog()));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Retry after the network is back loads the home page.
        assertEquals(SITE + "?brivatro_homepage=true", web.getLastLoadedUrl());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        client().shouldOverrideUrlLoading(webView, SITE + "contact");
        assertEquals("Check your internet connection", message(dialog()));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(SITE + "contact", web.getLastLoadedUrl());
    }

    @Test
    public void deepLinkLoadsSiteAddress() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("apphomeandgymcom://apphomeandgym.com/shop?x=1"), app, SpeedActivity.class));
        // Custom scheme to site: host, path and query are kept and only the scheme becomes the
        // site's.
        assertEquals(SITE + "shop?x=1", web.getLastLoadedUrl());
    }

    @Test
    public void notificationPermalinksOfTheSiteAreLoaded() {
        start(new Intent(app, SpeedActivity.class).putExtra("permalink", SITE + "news/1"));
        assertEquals(SITE + "news/1", web.getLastLoadedUrl());
        // newIntent exercises onNewIntent on the running activity, which must load the permalink
        // with the same header.
        controller.newIntent(new Intent(app, SpeedActivity.class).putExtra("permalink", SITE + "news/2"));
        assertEquals(SITE + "news/2", web.getLastLoadedUrl());
        assertEquals("1", web.getLastAdditionalHttpHeaders().get("X-WPAPPNINJA"));
        // Un permalink hors du site n'est pas chargé
        controller.newIntent(new Intent(app, SpeedActivity.class).putExtra("permalink", "https://other.example/"));
        assertEquals(SITE + "news/2", web.getLastLoadedUrl());
        // An off-site permalink at launch falls back to the home page instead of loading nothing.
        start(new Intent(app, SpeedActivity.class).putExtra("permalink", "https://other.example/"));
        assertEquals(SITE + "?brivatro_homepage=true", web.getLastLoadedUrl());
    }

    @Test
    public void specialLinksLeaveTheWebView() {
        start();
        // The share text and link parameters are joined with one space into EXTRA_TEXT and wrapped
        // in a chooser; true means the WebView does not load the URL.
        assertTrue(client().shouldOverrideUrlLoading(webView, SITE + "?wpappninjasharetext=Hello&wpappninjasharelink=" + SITE + "p"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hello " + SITE + "p", share.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(client().shouldOverrideUrlLoading(webView, SITE + "?wpapppushconfig"));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The push-config flag opens this app's system details page, addressed by its package.
        assertEquals("package:apphomeandgymcom.wpapp", settings.getDataString());

        // mailto, tel and any site URL flagged wpmobileexternal all leave as ACTION_VIEW with the
        // URL unchanged.
        for (String url : new String[]{"mailto:a@b.c", "tel:123", SITE + "out?wpmobileexternal"}) {
            assertTrue(client().shouldOverrideUrlLoading(webView, url));
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }
        // Aucune application pour ce schéma : le lien est ignoré
        shadowOf(app).checkActivities(true);
        assertTrue(client().shouldOverrideUrlLoading(webView, "unknownscheme:x"));
    }

    @Test
    public void ordinarySiteLinkStaysInWebView() {
        start();
        // false lets the WebView load the page itself, after the page's loading hook has been
        // evaluated.
        assertFalse(client().shouldOverrideUrlLoading(webView, SITE + "page"));
        assertEquals("wpmobileappStartLoading();", web.getLastEvaluatedJavascript());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scannerLinkScansAndSendsResultToPage() {
        // The scanner app must be registered before start() so the scan intent resolves.
        installScanner();
        start();
        assertTrue(client().shouldOverrideUrlLoading(webView, SITE + "?wpmobilescanner"));
        Intent scan = scanStarted();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "Ticket \"42\" é").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        // The scanned text is sent as a double-quoted JavaScript string: inner quotes become \"
        // and the accented letter passes unchanged.
        assertEquals("brivatro_qrcode_result(\"Ticket \\\"42\\\" é\");", web.getLastEvaluatedJavascript());

        client().shouldOverrideUrlLoading(webView, SITE + "?wpmobilescanner");
        // A cancelled scan with no data still calls the page function, with an empty single-quoted
        // string.
        shadowOf(activity).receiveResult(scanStarted(), Activity.RESULT_CANCELED, null);
        assertEquals("brivatro_qrcode_result('');", web.getLastEvaluatedJavascript());
    }

    @Test
    public void pageFinishedHidesWhiteScreen() {
        start();
        // Finishing a page both hides the white screen and calls the page's stop-loading hook.
        client().onPageFinished(webView, SITE);
        assertEquals(View.GONE, activity.findViewById(R.id.iswhite).getVisibility());
        assertEquals("wpmobileappStopLoading();", web.getLastEvaluatedJavascript());
    }

    @Test
    public void javascriptBridgeRunsOnUiThread() {
        installScanner();
        start();
        // The bridge is registered under the name pages call it by.
        WebAppInterface bridge = (WebAppInterface) web.getJavascriptInterface("wpmobileapp");
        bridge.loaded();
        bridge.setstatus("#112233");
        bridge.qrscanner();
        // Each bridge method only posts to the handler, so nothing changes until the main looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.iswhite).getVisibility());
        // "#112233" has no alpha digits, so the parser adds full opacity: 0xff112233.
        assertEquals(0xff112233, activity.getWindow().getStatusBarColor());
        scanStarted();
        // Une couleur que l'analyseur refuse laisse la barre inchangée
        bridge.setstatus("#abc");
        // Color.parseColor takes only six or eight hex digits after '#', so "#abc" is rejected and
        // the empty string fails at its first character; both failures are caught.
        bridge.setstatus("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xff112233, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void backGoesBackInHistoryThenFinishes() {
        start();
        // With history, back calls goBack once and the activity stays; without it, back finishes
        // the activity.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewPausesAndResumesWithActivity() {
        start();
        // Resume comes from setup(); pausing the controller must pause the WebView too.
        assertTrue(web.wasOnResumeCalled());
        assertFalse(web.wasOnPauseCalled());
        controller.pause();
        assertTrue(web.wasOnPauseCalled());
    }

    @Test
    public void downloadAsksThenEnqueuesOrCancels() {
        start();
        String url = SITE + "files/report.pdf";
        // Set for the download URL so the request can be checked for the session cookie.
        CookieManager.getInstance().setCookie(url, "sid=7");
        // Arguments: URL, user agent, no content disposition, MIME type and length; the
        // confirmation names the file from the URL's last segment.
        web.getDownloadListener().onDownloadStart(url, "TestAgent", null, "application/pdf", 10);
        assertEquals("Do you want to download report.pdf ?", message(dialog()));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals("report.pdf", shadowOf(request).getTitle());
        // The request must copy the WebView cookie and the page's user agent so the server sees
        // the same session.
        assertTrue(shadowOf(request).getRequestHeaders().toString().contains("cookie sid=7"));
        assertTrue(shadowOf(request).getRequestHeaders().toString().contains("User-Agent TestAgent"));
        // After enqueueing, a second dialog says where the file went.
        assertEquals("File is saved in your Downloads folder.", message(dialog()));

        web.getDownloadListener().onDownloadStart(url, "TestAgent", null, "application/pdf", 10);
        // Declining enqueues nothing more, and the page's loading indicator is stopped.
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("wpmobileappStopLoading();", web.getLastEvaluatedJavascript());
    }

    @Test
    public void javascriptDialogsAnswerThePage() {
        start();
        // No-op receivers; the tests read the outcome back from the result objects.
        JsResult alert = new JsResult(result -> { });
        // true tells the WebView the app shows the alert itself.
        assertTrue(chrome().onJsAlert(webView, SITE, "Hi", alert));
        assertEquals("Hi", message(dialog()));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(alert.getResult());

        JsResult yes = new JsResult(result -> { });
        chrome().onJsConfirm(webView, SITE, "Sure?", yes);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(yes.getResult());
        JsResult no = new JsResult(result -> { });
        chrome().onJsConfirm(webView, SITE, "Sure?", no);
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        // Confirm's negative button cancels the result rather than confirming false.
        assertTrue(shadowOf(no).wasCancelled());

        JsPromptResult name = new JsPromptResult(result -> { });
        chrome().onJsPrompt(webView, SITE, "Name?", "Bob", name);
        // The prompt's text field is the first child of the dialog's custom container and starts
        // with the page's default value.
        EditText field = (EditText) ((ViewGroup) dialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("Bob", field.getText().toString());
        field.setText("Alice");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Alice", name.getStringResult());
    }

    @Test
    public void fullscreenVideoCoversWindowAndRestores() {
        start();
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        // Saved to check that the system UI flags are restored exactly after fullscreen ends.
        int bars = decor.getSystemUiVisibility();
        // No poster before fullscreen; after it, a 160-pixel-wide bitmap is returned.
        assertNull(chrome().getDefaultVideoPoster());
        View video = new View(activity);
        boolean[] hidden = {false};
        // The callback records that the WebView was told to leave fullscreen.
        chrome().onShowCustomView(video, () -> hidden[0] = true);
        // The video view is attached straight onto the decor view, with the fullscreen flag set.
        assertEquals(decor, video.getParent());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertEquals(160, chrome().getDefaultVideoPoster().getWidth());

        // Hiding detaches the video, restores the saved flags and calls the callback.
        chrome().onHideCustomView();
        assertNull(video.getParent());
        assertEquals(bars, decor.getSystemUiVisibility());
        assertTrue(hidden[0]);
    }

    @Test
    public void geolocationFollowsLocationPermission() {
        start();
        // Answers are collected in call order.
        List<Boolean> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);
        chrome().onGeolocationPermissionsShowPrompt(SITE, callback);
        // Without the permission the activity requests it with code 990 and holds the callback
        // until the answer arrives.
        assertEquals(990, shadowOf(activity).getLastRequestedPermission().requestCode);
        answerPermission(990, Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);
        chrome().onGeolocationPermissionsShowPrompt(SITE, callback);
        answerPermission(990, Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

        // Once granted ahead of time, the prompt is answered at once without another request,
        // giving false, true, true.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        chrome().onGeolocationPermissionsShowPrompt(SITE, callback);
        assertEquals(List.of(false, true, true), answers);
    }

    @Test
    public void fileUploadAsksPermissionsThenReturnsPickedFiles() throws IOException {
        start();
        List<Uri[]> received = new ArrayList<>();
        // Without permissions the chooser is refused and the three storage and camera permissions
        // are requested together.
        assertFalse(chrome().onShowFileChooser(webView, received::add, null));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // With them granted, a chooser for any file type, allowing several picks, is started for a
        // result with image then video capture first.
        assertTrue(chrome().onShowFileChooser(webView, received::add, null));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent files = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", files.getType());
        assertTrue(files.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent[] cameras = (Intent[]) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameras[0].getAction());
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, cameras[1].getAction());
        Uri picked = Uri.parse("content://media/external/file/1");
        // A single pick comes back as the intent's data.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received.get(0));

        chrome().onShowFileChooser(webView, received::add, null);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent several = new Intent();
        // Several picks come back as ClipData items, two here.
        several.setClipData(ClipData.newRawUri("", picked));
        several.getClipData().addItem(new ClipData.Item(Uri.parse("content://media/external/file/2")));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, several);
        assertEquals(2, received.get(1).length);

        // Choix annulé : la page reçoit null et son champ reste utilisable
        chrome().onShowFileChooser(webView, received::add, null);
        // Cancelling still answers the callback, with null, so the page's field accepts a new
        // choice.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, received.size());
        assertNull(received.get(2));

        // Photo prise avec une application photo, sans application vidéo
        // L'hôte n'a pas de MediaStore pour changer le fichier de la caméra en content://
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
        // Only a photo app is installed, so the first capture intent has the output file to check.
        install(new ComponentName("com.example.camera", "com.example.camera.Photo"), MediaStore.ACTION_IMAGE_CAPTURE);
        chrome().onShowFileChooser(webView, received::add, null);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The capture intent names its output file in EXTRA_OUTPUT.
        Uri photo = ((Intent[]) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))[0].getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file must exist, because the camera answers with no data and the picked file comes
        // from that output.
        assertTrue(new File(photo.getPath()).createNewFile());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), received.get(3)[0].getPath());
    }
}

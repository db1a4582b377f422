package app.brivatro.my;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

// Interface JavaScript "wpmobileapp" appelée par les pages du site
// Chaque méthode s'exécute sur le thread de l'UI par le handler
public class WebAppInterface {

    // Handler du thread de l'UI
    private final Handler uiHandler;
    // Image de l'écran blanc affichée pendant le chargement
    private final ImageView splashscreen;
    // Fenêtre de l'activité (pour la barre d'état)
    private final Window window;
    // Objet qui garde l'activité (pour le scanner)
    private final WebAppHelper webAppHelper;

    public WebAppInterface(Handler uiHandler, ImageView splashscreen, Window window, WebView webView, WebAppHelper webAppHelper, Context appContext) {
        this.uiHandler = uiHandler;
        this.splashscreen = splashscreen;
        this.window = window;
        this.webAppHelper = webAppHelper;
    }

    // Appelée par wpmobileappStopLoading() quand la page a fini de charger : cache l'écran blanc
    @JavascriptInterface
    public void loaded() {
        // JavaScript interface methods run on a WebView thread, not the UI thread, so the view
        // change is posted.
        uiHandler.post(() -> splashscreen.setVisibility(View.GONE));
    }

    // Colore la barre d'état avec la couleur donnée par la page (ex: '#rrggbb')
    @JavascriptInterface
    public void setstatus(final String color) {
        // setStatusBarColor exists only from Lollipop; on older versions the colour the page asks
        // for is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            uiHandler.post(() -> {
                try {
                    // Color.parseColor takes #RRGGBB, #AARRGGBB or colour names. For example,
                    // "#abc" throws IllegalArgumentException and "" throws an index error.
                    window.setStatusBarColor(Color.parseColor(color));
                } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                    // Couleur refusée par l'analyseur : la barre garde sa couleur
                }
            });
        }
    }

    // Lance le scanner QR code, comme le lien wpmobilescanner
    @JavascriptInterface
    public void qrscanner() {
        // Starting the scan starts an activity, so it also goes through the UI handler.
        uiHandler.post(webAppHelper::startQrScanner);
    }
}

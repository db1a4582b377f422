package app.brivatro.my;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import apphomeandgymcom.wpapp.R;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

// Activité principale affichant le site dans une WebView
public class SpeedActivity extends AppCompatActivity {

    // Variables pour la gestion des permissions géolocalisation
    private GeolocationPermissions.Callback pendingGeoCallback;
    /**
     * Set together with pendingGeoCallback only when the location permission must be requested
     * with code 990, and read back in onRequestPermissionsResult.
     */
    private String pendingGeoOrigin;

    // Instance de la WebView utilisée dans l'activité
    private WebView webView;

    // Callback JavaScript pour la gestion des fichiers
    private ValueCallback<Uri[]> filePathCallback;

    // Variables pour stocker les chemins des fichiers capturés avec la caméra
    private String cameraFileUri = null;    // URI du fichier capturé
    /**
     * Set in onShowFileChooser when a video capture app exists; the result handler uses it only if
     * a file exists at this path.
     */
    private String videoFilePath = null;    // Chemin du fichier vidéo
    /**
     * Set in onShowFileChooser when a photo app exists; it is checked after the video path, so if
     * both files exist the photo wins.
     */
    private String imageFilePath = null;    // Chemin du fichier image

    // Flag pour suivre l'état de préparation de l'activité
    private final boolean ready = true;

    // URL initiale de l'application
    private String startUrl;

    // Activité actuelle
    private Activity actualActivity;

    // Contexte de l'application
    private Context appContext;

    // URL actuelle du WebView
    private String currentUrl = "";



    /**
     * Crée un fichier image dans le dépôt public de l'appareil
     * @return Fichier image créé (ou le dossier si sa création échoue)
     */
    private File createImageFile() throws IOException {
        // Obtient le dépôt public pour les images
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PIC");
        // Starts as the folder itself, so when mkdirs fails the folder is returned rather than
        // null.
        File image = storageDir;

        // Vérifie si le dépôt existe, sinon le crée
        if (!storageDir.exists()) {
            // mkdirs returns false when the folder cannot be created, leaving image pointing at
            // the folder.
            if (storageDir.mkdirs()) {
                // Crée un nouveau fichier avec un nom unique basé sur l'horodatage
                image = new File(storageDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
            }
        } else {
            // Only the path is built here; the file itself is written by the camera app through
            // EXTRA_OUTPUT. The name uses milliseconds, as in IMG_<millis>.jpg.
            image = new File(storageDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
        }
        return image;
    }

    /**
     * Crée un fichier vidéo dans le dépôt public de l'appareil
     * @return Fichier vidéo créé (ou le dossier si sa création échoue)
     */
    private File createVideoFile() throws IOException {
        // Obtient le dépôt public pour les images (utilisé aussi pour les vidéos)
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PIC");
        // Starts as the folder itself, so when mkdirs fails the folder is returned rather than
        // null.
        File video = storageDir;

        // Vérifie si le dépôt existe, sinon le crée
        if (!storageDir.exists()) {
            // Videos share the Pictures/PIC folder with photos; only the VID_ prefix and .3gp
            // extension tell them apart.
            if (storageDir.mkdirs()) {
                // Crée un nouveau fichier vidéo avec un nom unique
                video = new File(storageDir + File.separator + "VID_" + System.currentTimeMillis() + ".3gp");
            }
        } else {
            // Only the path is built; the video app writes the file through EXTRA_OUTPUT.
            video = new File(storageDir + File.separator + "VID_" + System.currentTimeMillis() + ".3gp");
        }
        return video;
    }

    /**
     * Vérifie s'il y a une connexion internet actuellement
     * @return true si aucune connexion n'est disponible, false sinon
     */
    private boolean isNetworkUnavailable() {
        // Obtient le gestionnaire de connectivité du système
        ConnectivityManager connectivityManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Vérifie si aucun réseau n'est disponible ou s'il n'est pas connecté
        return connectivityManager.getActiveNetworkInfo() == null ||
                !connectivityManager.getActiveNetworkInfo().isAvailable() ||
                !connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Vérifie si l'intention porte un permalink du site (ex: depuis une notification)
     * @return true si le permalink commence par l'adresse du site
     */
    private boolean isSitePermalink(Intent intent) {
        // A missing extra yields null, which is treated as not a permalink.
        String permalink = intent.getStringExtra("permalink");
        // A prefix match on the site string from resources decides whether the extra is loaded in
        // the WebView.
        return permalink != null && permalink.startsWith(getString(R.string.site));
    }

    /**
     * Annule une boîte de dialogue
     * @param dialog Boîte de dialogue à annuler
     * @param id ID du bouton cliqué
     */
    private static void cancelDialog(DialogInterface dialog, int id) {
        // The signature matches DialogInterface.OnClickListener so it can serve as a button
        // handler; id is not used.
        dialog.cancel();
    }


    /**
     * Démarre le téléchargement d'un fichier depuis l'URL spécifiée
     */
    private void startDownload(String url, String mimeType, String userAgent, String contentDisposition, DialogInterface dialog, int id){
        // Crée une requête de téléchargement avec l'URL du fichier
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The MIME type comes from the WebView download callback, not from the server response
        // seen by DownloadManager.
        request.setMimeType(mimeType);
        // Ajoute les cookies pour maintenir la session si nécessaire
        String cookies = CookieManager.getInstance().getCookie(url);
        // DownloadManager does not share the WebView cookie store, so the session cookies are
        // copied in by hand.
        request.addRequestHeader("cookie", cookies);
        // Sends the same modified user agent the WebView uses, so the server sees the same client.
        request.addRequestHeader("User-Agent", userAgent);
        request.setDescription("Downloading file...");
        // Title and destination file name are both derived with the same arguments, so they always
        // match.
        request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
        request.allowScanningByMediaScanner();
        // Affiche une notification pendant et après le téléchargement
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Définit le répertoire de destination dans le dossier public de téléchargement
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, contentDisposition, mimeType));
        // Lance le téléchargement via le gestionnaire de téléchargements du système
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The returned download id is not kept; the download runs in the system service and goes
        // on after this activity closes.
        dm.enqueue(request);

        // Signale à la page que le chargement est terminé
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // evaluateJavascript exists only from API 19 (KitKat); on older devices the page is
            // not told to stop its loading indicator. The page must define wpmobileappStopLoading.
            webView.evaluateJavascript("wpmobileappStopLoading();", null);
        }

        // Affiche une boîte de dialogue pour informer l'utilisateur
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Shown as soon as the request is queued, not when the download completes.
        builder.setMessage("File is saved in your Downloads folder.")
                .setTitle("File saved")
               .setCancelable(false)
                .setPositiveButton("Ok", (dialog1, id1) -> cancelDialog(dialog1, id1));

        builder.create().show();


    }

    /**
     * Annule une boîte de dialogue de téléchargement et signale la fin du chargement à la page
     */
    private void cancelDownloadDialog(DialogInterface dialog, int id) {
        // The Cancel path also stops the page loading indicator, so both dialog choices clear it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("wpmobileappStopLoading();", null);
        }
        dialog.cancel();
    }

    /**
     * Affiche une boîte de dialogue de confirmation avant de télécharger un fichier
     */
    private void showDownloadConfirm(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Obtient le nom du fichier à partir de l'URL
        Uri requestUrl = Uri.parse(url);
        // Only the URL path is used for this name; guessFileName may later choose a different one
        // from Content-Disposition.
        String filename = requestUrl.getLastPathSegment();

        // Construit la boîte de dialogue de confirmation
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must pick Yes or Cancel, and each of them stops the page
        // loading indicator.
        builder.setMessage("Do you want to download " + filename + " ?")
                .setTitle("File download")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> startDownload(url, mimetype, userAgent, contentDisposition, dialog, id))
                .setNegativeButton("Cancel", (dialog, id) -> cancelDownloadDialog(dialog, id));

        builder.create().show();

    }

    /**
     * Recharge l'URL pour réessayer après une erreur
     */
    private void retryLoad(String url, DialogInterface dialog, int id) {
        // Goes back through the network check, so the same dialog appears again while still
        // offline; dialog and id are not used.
        loadUrlWithNetworkCheck(url);
    }

    /**
     * Charge une URL après avoir vérifié la connexion réseau
     */
    private void loadUrlWithNetworkCheck(String destUrl) {
        // Si pas de réseau, affiche une boîte de dialogue d'erreur
        if (isNetworkUnavailable()) {
            // appContext is the activity itself (set in onCreate), which gives the dialog a
            // window. This method must not run before that assignment.
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
            builder.setTitle("No network")
                    .setMessage("Check your internet connection")
                    .setCancelable(false)
                    .setPositiveButton("Retry", (dialog, id) -> retryLoad(destUrl, dialog, id))
                    .show();
        } else {
            // Crée un header pour identifier l'application lors du chargement
            Map<String, String> extraRequestHeaders = new HashMap<String, String>();
            // Only the request made by this loadUrl carries the header; links followed inside the
            // WebView do not.
            extraRequestHeaders.put("X-WPAPPNINJA", "1");
            // Charge l'URL dans la WebView
            webView.loadUrl(destUrl, extraRequestHeaders);
        }
    }


    // Lanceur du sélecteur de fichiers (appareil photo, vidéo ou fichiers existants)
    ActivityResultLauncher<Intent> fileChooserLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                // Registered as a field initializer because registerForActivityResult must be
                // called before the activity is started.
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Any other result code goes to the else branch, which answers the page with
                    // null.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        // Without a pending callback there is nobody to answer, so the result is
                        // dropped.
                        if (filePathCallback == null) return;
                        Uri[] results = null;
                        // Camera apps that write to EXTRA_OUTPUT may return no intent or no data,
                        // so this branch means a capture rather than a picked file.
                        if (intent == null || (intent.getData() == null && intent.getClipData() == null)) {
                            // Null means no capture file was prepared, and results stays null.
                            if (cameraFileUri != null) {
                                // Retient le fichier réellement écrit par la caméra (vidéo ou photo)
                                // Sans application vidéo, aucun chemin n'a été préparé
                                if(videoFilePath != null && new File(videoFilePath).exists()) {
                                    // A file on disk shows that the video app actually recorded
                                    // something.
                                    cameraFileUri = "file:"+videoFilePath;
                                }
                                // Sans application photo, aucun chemin n'a été préparé
                                if(imageFilePath != null && new File(imageFilePath).exists()) {
                                    // Checked after the video, so a photo overrides a video when
                                    // both files exist.
                                    cameraFileUri = "file:"+imageFilePath;
                                }
                                // If neither file exists, the last prepared cameraFileUri is sent
                                // as it is.
                                results = new Uri[]{Uri.parse(cameraFileUri)};
                            }
                        } else {
                            // A single picked item arrives as the intent data.
                            String dataString = intent.getDataString();
                            if (dataString != null) {
                                results = new Uri[]{Uri.parse(dataString)};
                            } else if (intent.getClipData() != null) {
                                // With EXTRA_ALLOW_MULTIPLE, several picked items arrive as
                                // ClipData instead.
                                int count = intent.getClipData().getItemCount();
                                results = new Uri[count];
                                for (int i = 0; i < count; i++) {
                                    results[i] = intent.getClipData().getItemAt(i).getUri();
                                }
                            }
                        }
                        // A null array tells the WebView that no file was chosen. Each callback is
                        // answered once, then cleared so it is not reused.
                        filePathCallback.onReceiveValue(results);
                        filePathCallback = null;
                    } else if (filePathCallback != null) {
                        // Sélection annulée : la page doit recevoir une réponse vide
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                }
            });

    // Méthode appelée lors du retour depuis une activité externe (comme le scanner)

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Vérifie si le résultat vient d'un scanner de QR code
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results that do not belong to the scanner, so those
        // only reach the parent call.
        if(scanResult != null) {
            // Envoie le contenu du QR code au JavaScript de la page
            if (scanResult.getContents() == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // A cancelled scan still calls the page function, with an empty string, so the
                    // page always gets an answer.
                    webView.evaluateJavascript("brivatro_qrcode_result('');", null);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Le contenu est passé comme littéral de chaîne échappé
                    webView.evaluateJavascript("brivatro_qrcode_result(" + JSONObject.quote(scanResult.getContents()) + ");", null);
                }
            }
        }

        // Appelle la méthode parente
        super.onActivityResult(requestCode, resultCode, intent);
    }

    // Méthode appelée lorsque l'utilisateur appuie sur le bouton retour
    @Override
    public void onBackPressed() {

        // Si la WebView peut revenir en arrière, le faire
        // Sinon, fermer l'application
        if (webView.canGoBack()) {
            // Walks the WebView history first; the activity closes only when there is nothing to
            // go back to.
            webView.goBack();
        }
        else
            super.onBackPressed();
    }

    // Méthode appelée lors d'un changement d'orientation ou d'autres configurations
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Appelle la méthode parente sans traitement supplémentaire
        super.onConfigurationChanged(newConfig);
    }

    // Méthode d'initialisation de l'activité
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Appelle la méthode parente
        super.onCreate(savedInstanceState);

        // Crée un handler pour les tâches de l'UI thread
        final Handler uiHandler = new Handler();
        // Récupère l'intent qui a lancé cette activité (nécessaire pour obtenir l'URL)
        Intent intent = this.getIntent();
        // Obtient l'URI des données de l'intent (utilisé pour les deep links)
        Uri data = intent.getData();

        // Initialise les références au contexte et à l'activité
        actualActivity = this;
        // The activity itself, not the application context, so it can host dialogs and start
        // activities without a new-task flag.
        appContext = this;
        // Création de l'objet transmis à l'interface JavaScript
        final WebAppHelper webAppHelper = new WebAppHelper(this);
        // Charge le layout principal contenant la WebView
        setContentView(R.layout.webview);

        // Initialise les variables pour le traitement de l'URL
        String requestedUrl = null;
        String requestedSiteUrl = null;
        // The scheme is chosen from the site string below.
        String httpOrHttps = "http";
        // Récupère l'URL de base du site depuis les ressources
        String destUrl = getString(R.string.site);

        // Vérifie si l'activité a été lancée via un deep link
        if (data != null) {
            // A deep link arrives with the app scheme and is rewritten to the site scheme below.
            requestedUrl = data.toString();
            // Remplace le schéma de l'application par celui du site
            if (destUrl.contains("http://")) {
                httpOrHttps = "http";
                requestedSiteUrl = requestedUrl.replace(getString(R.string.app_uri).replace(".", ""), httpOrHttps);
            } else {
                httpOrHttps = "https";
                requestedSiteUrl = requestedUrl.replace(getString(R.string.app_uri).replace(".", ""), "https");
            }

            // Both branches set startUrl before the first load, which reads it.
            this.startUrl = requestedSiteUrl;
        } else {
            // Si l'activité a été lancée avec un permalink du site (ex: depuis une notification)
            if(isSitePermalink(intent)) {
                // Already known to start with the site string.
                requestedUrl = intent.getStringExtra("permalink");
            } else {
                // Par défaut, on charge la page d'accueil avec le paramètre de page d'accueil
                requestedUrl = destUrl+"?brivatro_homepage=true";
            }
            this.startUrl = requestedUrl;
        }
        // On suit l'url en cours de chargement
        currentUrl = this.startUrl;
        // On récupère le composant WebView pour l'utiliser
        webView = findViewById(R.id.webview);



        // Without a view of this id nothing is configured and nothing is loaded.
        if(webView != null) {

            // JavaScript is needed for the wpmobileapp bridge and the wpmobileappStart/StopLoading
            // calls.
            webView.getSettings().setJavaScriptEnabled(true);

            // Référence à l'image d'écran blanc pour masquer/afficher pendant le chargement
            ImageView splashscreen = findViewById(R.id.iswhite);
            // Configuration spécifique pour la WebView selon la version d'Android
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Android 5.0 (Lollipop) et supérieur : autorise le contenu mixte HTTP/HTTPS
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                // Accélération matérielle de la WebView
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            } else {
                // Android 4.4 (KitKat) ou inférieur
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // Android 4.3 (Jelly Bean MR2) ou inférieur : mode logiciel
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                } else {
                    // Android 4.4 (KitKat) : accélération matérielle
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                }
            }


        /*
         * Interface Javascript <=> Java
         */
            // Ajoute l'interface JavaScript accessible via le nom "wpmobileapp"
            // Cela permet d'appeler des méthodes Java depuis le JavaScript de la page web
            webView.addJavascriptInterface(new WebAppInterface(uiHandler, splashscreen, getWindow(), webView, webAppHelper, appContext), "wpmobileapp");

            // The order of the checks below matters: the "contains" tests match anywhere in the
            // URL, and the first match wins.
            webView.setWebViewClient(new WebViewClient() {
                // Méthode appelée lorsqu'une page a fini de charger
                @Override
                public void onPageFinished(final WebView view, String url) {
                    // Appelle la méthode parente pour le comportement par défaut
                    super.onPageFinished(view, url);


                    // Important pour les cookies (gestion de la persistance des cookies)
                    CookieSyncManager.getInstance().sync();


                    // Récupère l'image de l'écran blanc
                    ImageView iswhite = findViewById(R.id.iswhite);
                    // Cache l'image de l'écran blanc
                    iswhite.setVisibility(View.GONE);

                    // Tells the page that loading ended after every finished page.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        view.evaluateJavascript("wpmobileappStopLoading();", null);
                    }

                }

                // Méthode appelée lorsqu'une URL va être chargée dans la WebView
                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                    // Si pas de connexion réseau, affiche une erreur
                    if (isNetworkUnavailable()) {
                        // Affiche une boîte de dialogue d'erreur avec option de réessayer
                        currentUrl = url; // Sauvegarde l'URL qui a échoué pour la réessayer plus tard
                        // currentUrl keeps the failed URL, so Retry loads the link the user
                        // tapped.
                        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                        builder.setTitle("No network")
                                .setMessage("Check your internet connection")
                                .setCancelable(false)
                                .setPositiveButton("Retry", (dialog, id) -> retryLoad(currentUrl, dialog, id))
                                .show();
                        // Returning false still lets the WebView try the navigation itself while
                        // the dialog is shown.
                        return false;
                    }
                    // Ignore les URLs data: qui contiennent des données encodées

                    if (url.startsWith("data:")) return false;



                    // Gestion des URLs spéciales pour le partage
                    else
                        if (url.contains("wpappninjasharelink")) {
                        // Ouvre le panneau de partage si l'URL contient sharelink
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        Uri u = Uri.parse(url);
                        // Extrait le texte et le lien à partager des paramètres de l'URL
                        String qtext = u.getQueryParameter("wpappninjasharetext");
                        String qlink = u.getQueryParameter("wpappninjasharelink");
                        // Text and link are joined with one space.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, qtext + ' ' + qlink);
                        // A chooser is always shown, even if only one app can share.
                        startActivity(Intent.createChooser(sendIntent, "Share"));
                        return true;
                    }

                    // Gestion des URLs pour les paramètres des notifications push
                    else if(url.contains("wpapppushconfig")) {
                        Intent settingsIntent = new Intent();
                        // Opens this app's system details screen, where the user manages
                        // notification settings.
                        settingsIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", actualActivity.getPackageName(), null);
                        settingsIntent.setData(uri);
                        appContext.startActivity(settingsIntent);
                        return true;
                    }
                    // Gestion des URLs externes (ouvrir dans un navigateur externe)
                    else if (url.contains("wpmobileexternal") || !url.startsWith("http")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        try {
                            // With no app for the scheme the link is ignored, and the WebView
                            // still does not load it because true is returned.
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                            // Aucune application ne gère ce lien : il est ignoré
                        }
                        return true;
                    }
                    // Gestion des URLs pour le scanner QR code
                    else if(url.contains("wpmobilescanner")) {
                        // Lance le scanner QR code
                        webAppHelper.startQrScanner();
                        return true;
                    }
                    else {
                        // Pour les URLs normales HTTP, charge dans la WebView
                        // Indique à JavaScript que le chargement commence
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // The page can show its loading indicator; onPageFinished stops it.
                            view.evaluateJavascript("wpmobileappStartLoading();", null);
                        }
                        // False lets the WebView load the URL itself.
                        return false;
                    }
                }
            });

            // File access and DOM storage are needed by the web content.
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setDomStorageEnabled(true);


            // Every download goes through the confirmation dialog; contentLength is not used.
            DownloadListener downloadListener = (url, userAgent, contentDisposition, mimetype, contentLength) -> showDownloadConfirm(url, userAgent, contentDisposition, mimetype, contentLength);
            webView.setDownloadListener(downloadListener);

            String ua = webView.getSettings().getUserAgentString();
            // Removes the WebView tokens so the string reads like a regular browser. "." matches
            // any character, so "Version/4.0" goes, but only single-digit versions match.
            ua = ua.replaceAll("Version/[0-9].[0-9]", "");
            // Removes every "wv" anywhere in the string, for example "; wv)" becomes "; )".
            ua = ua.replaceAll("wv", "");
            // The appended suffix lets the site detect requests from the app.
            webView.getSettings().setUserAgentString(ua + " BrivaTro.App");


            // setMediaPlaybackRequiresUserGesture exists only from API 17.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // permettre de lire l'audio et la vidéo sans interaction de l'utilisateur
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }


        /*
         * Load the startUrl
         */
            loadUrlWithNetworkCheck(startUrl);

            webView.setWebChromeClient(new WebChromeClient() {


                // No poster is returned while no fullscreen video is shown.
                public Bitmap getDefaultVideoPoster()
                {
                    if (customView == null) {
                        return null;
                    }
                    return BitmapFactory.decodeResource(SpeedActivity.this.getApplicationContext().getResources(), R.drawable.video_poster);
                }
                // Méthode appelée lors d'une demande d'autorisation de géolocalisation
                public void onGeolocationPermissionsShowPrompt(String origin,
                                                               GeolocationPermissions.Callback callback) {
                    // Stocke temporairement l'origine et le callback pour l'utiliser après la réponse de l'utilisateur
                    pendingGeoOrigin = null;
                    // Cleared on every prompt, so a callback from an earlier origin is never
                    // answered for a new one.
                    pendingGeoCallback = null;
                    // Vérifie si l'application a déjà l'autorisation d'accéder à la localisation
                    if (ContextCompat.checkSelfPermission(SpeedActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Si non, demande l'autorisation et stocke les informations pour réagir au résultat
                        pendingGeoOrigin = origin;
                        pendingGeoCallback = callback;
                        // Request code 990 is matched in onRequestPermissionsResult, which answers
                        // the stored callback.
                        ActivityCompat.requestPermissions(SpeedActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 990);
                    } else {
                        // Si l'autorisation est déjà accordée, l'appel immédiat avec succès
                        callback.invoke(origin, true, true);
                    }
                }

                // Méthode appelée lorsqu'une alerte JavaScript doit être affichée
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    // Crée et affiche une boîte de dialogue native Android pour l'alerte JavaScript
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle("")
                            .setMessage(message)
                            .setPositiveButton("OK", (dialog, id) -> result.confirm())
                            .setOnCancelListener(dialog -> result.confirm())
                            .create().show();
                    // Returning true means the app handles the dialog; the result must be
                    // confirmed or cancelled once, or the page script stays blocked. The cancel
                    // listener covers a back-press dismissal.
                    return true;
                }
                // Méthode appelée lorsqu'une confirmation JavaScript doit être affichée
                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                    // Crée et affiche une boîte de dialogue native Android pour la confirmation JavaScript
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle("")
                            .setMessage(message)
                            .setPositiveButton("OK", (dialog, id) -> result.confirm())
                            .setNegativeButton("Cancel", (dialog, id) -> result.cancel())
                            .setOnCancelListener(dialog -> result.cancel())
                            .create().show();
                    // Back-press dismissal counts as Cancel, so the JavaScript confirm returns
                    // false.
                    return true;
                }
                // Méthode appelée lorsqu'un champ de saisie JavaScript doit être affiché
                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                    // Crée un champ de saisie Android natif pour la boîte de dialogue JavaScript
                    final android.widget.EditText editText = new android.widget.EditText(view.getContext());
                    editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
                    editText.setText(defaultValue);
                    // Crée et affiche une boîte de dialogue native Android pour le prompt JavaScript
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle("")
                            .setMessage(message)
                            .setView(editText)
                            .setPositiveButton("OK", (dialog, id) -> result.confirm(editText.getText().toString()))
                            .setNegativeButton("Cancel", (dialog, id) -> result.cancel())
                            .setOnCancelListener(dialog -> result.cancel())
                            .create().show();
                    // Back-press dismissal counts as Cancel, so the JavaScript prompt returns
                    // null.
                    return true;
                }

                // Variables pour gérer l'affichage des vidéos en plein écran
                private android.view.View customView;                  // Vue de la vidéo en plein écran
                // Answered in onHideCustomView to let the WebView leave fullscreen.
                private WebChromeClient.CustomViewCallback customViewCallback; // Callback pour fermer la vidéo
                // Saved in onShowCustomView, before the immersive flags are set.
                private int originalSystemUiVisibility;                // Pour restaurer la barre d'état originale
                private int originalOrientation;                       // Pour restaurer l'orientation originale
                // Méthode appelée lorsqu'une vidéo HTML5 doit être affichée en plein écran
                @Override
                public void onShowCustomView(android.view.View view, WebChromeClient.CustomViewCallback callback) {
                    // A second show request while a view is displayed only closes the current one;
                    // the new view is not attached.
                    if (customView != null) {
                        onHideCustomView();
                        return;
                    }
                    customView = view;
                    // Saved before changing anything, so onHideCustomView can restore the exact
                    // previous state.
                    originalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                    originalOrientation = getRequestedOrientation();
                    customViewCallback = callback;
                    ((android.widget.FrameLayout) getWindow().getDecorView()).addView(customView, new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT));
                    // Immersive flags hide the status and navigation bars while the video fills
                    // the screen.
                    getWindow().getDecorView().setSystemUiVisibility(
                            android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE);
                }
                // Méthode appelée lorsqu'une vidéo en plein écran doit être fermée
                @Override
                public void onHideCustomView() {
                    ((android.widget.FrameLayout) getWindow().getDecorView()).removeView(customView);
                    // Cleared before the callback is answered, so getDefaultVideoPoster and
                    // onShowCustomView see no fullscreen view.
                    customView = null;
                    getWindow().getDecorView().setSystemUiVisibility(originalSystemUiVisibility);
                    setRequestedOrientation(originalOrientation);
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }

                // Méthode appelée lorsque l'utilisateur doit sélectionner un fichier (upload de fichiers HTML)
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    /*
                     * Pour JavaScript: <input type="file"> on Android
                     */
                    // Demande les autorisations nécessaires
                    String[] permissionRequested = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    // Returning false after a permission request leaves the callback unused; the
                    // user must tap the file input again once permissions are granted.
                    if (ContextCompat.checkSelfPermission(SpeedActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(SpeedActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SpeedActivity.this, permissionRequested, 1);
                        return false;
                    }
                    if (ContextCompat.checkSelfPermission(SpeedActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SpeedActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        return false;
                    }
                    if (ContextCompat.checkSelfPermission(SpeedActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SpeedActivity.this, new String[]{Manifest.permission.CAMERA},
                                1);
                        return false;
                    }
                    // Annule l'appel précédent s'il existe
                    if (SpeedActivity.this.filePathCallback != null) {
                        // A previous callback still waiting is answered with null before it is
                        // replaced, since each one must be answered once.
                        SpeedActivity.this.filePathCallback.onReceiveValue(null);
                    }
                    SpeedActivity.this.filePathCallback = filePathCallback;

                    // Préparation de l'appareil photo
                    Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // Vérifie si une application de caméra est disponible
                    if (takePictureIntent.resolveActivity(SpeedActivity.this.getPackageManager()) != null) {
                        // Crée un fichier pour l'image capturée
                        File photoFile = null;
                        try {
                            // Returns the PIC folder itself when it cannot be created.
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                        }
                        if (photoFile != null) {
                            // Sauvegarde l'URI du fichier pour y accéder plus tard
                            cameraFileUri = "file:" + photoFile.getAbsolutePath();
                            imageFilePath = photoFile.getAbsolutePath();
                            takePictureIntent.putExtra("mCM", cameraFileUri);
                            // EXTRA_OUTPUT makes the camera write the full image to this path. The
                            // result may then carry no data, which the launcher callback handles.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        } else {
                            cameraFileUri = null;
                            // A null intent removes all camera entries from the chooser below.
                            takePictureIntent = null;
                        }
                    }

                    // Préparation de la caméra vidéo
                    Intent takeVideoIntent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
                    if (takeVideoIntent.resolveActivity(SpeedActivity.this.getPackageManager()) != null) {
                        // Création du fichier pour la vidéo
                        File videoFile = null;
                        try {
                            videoFile = createVideoFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                        }
                        if (videoFile != null) {
                            // Sauvegarde l'URI du fichier pour y accéder plus tard
                            cameraFileUri = "file:" + videoFile.getAbsolutePath();
                            videoFilePath = videoFile.getAbsolutePath();
                            takeVideoIntent.putExtra("mCM", cameraFileUri);
                            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
                        } else {
                            cameraFileUri = null;
                            // A null video intent may still be placed in the array below next to
                            // the photo intent.
                            takeVideoIntent = null;
                        }
                    }

                    // Préparation du sélecteur de fichier
                    Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    // Limits the picker to items that can be opened as streams, of any type, with
                    // multi-select.
                    contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    contentSelectionIntent.setType("*/*");
                    contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                    Intent[] intentArray;
                    // Camera and video entries are offered only when the photo intent was kept.
                    if (takePictureIntent != null) {
                        intentArray = new Intent[]{takePictureIntent, takeVideoIntent};
                    } else {
                        intentArray = new Intent[0];
                    }
                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                    // The answer reaches the page through the fileChooserLauncher callback.
                    fileChooserLauncher.launch(chooserIntent);

                    // True tells the WebView that filePathCallback will be answered by this app.
                    return true;
                }
            }); // </webchromeclient>
            }
    }

    /**
     * Méthode appelée lorsque l'activité est détruite
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Méthode appelée lorsqu'une nouvelle intention est reçue alors que l'activité est déjà en cours d'exécution
     * Ceci est utilisé pour gérer les liens reçus depuis les notifications
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Met à jour l'intention actuelle
        setIntent(intent);

        // Si la nouvelle intention contient un permalink du site, charge cette URL
        if(isSitePermalink(intent) && this.webView != null) {
            // Replaces startUrl with the notification link; this load skips the network check.
            startUrl = intent.getStringExtra("permalink");
            HashMap<String, String> extraRequestHeaders = new HashMap<String, String>();
            // Same marker header as the loads through loadUrlWithNetworkCheck.
            extraRequestHeaders.put("X-WPAPPNINJA", "1");
            webView.loadUrl(startUrl, extraRequestHeaders);
        }
    }

    /**
     * Méthode appelée lorsque l'activité est mise en pause
     * Appelle la méthode onPause de la WebView pour suspendre ses actions
     */
    @Override
    public void onPause()
    {
        super.onPause();
        // onCreate may leave webView null, so it is checked here and in onResume.
        if(webView != null) {
            // Pauses WebView processing while the activity is in the background.
            webView.onPause();
        }
    }

    /**
     * Méthode appelée lorsqu'une réponse à une demande d'autorisation est reçue
     * Traite les réponses pour les permissions de géolocalisation
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 990) {
            // An empty result means the request was interrupted, which is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Autorisation accordée
                if (pendingGeoCallback != null) {

                    // Passing true for retain makes the WebView remember the grant for this
                    // origin.
                    pendingGeoCallback.invoke(pendingGeoOrigin, true, true);
                }
            } else {
                // Autorisation refusée
                if (pendingGeoCallback != null) {

                    // A denial is passed with retain false, so the page can ask again later.
                    pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                }
            }
        }
        // Results with request code 1, from the file chooser, are not handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Méthode appelée lorsque l'activité reprend après une mise en pause
     * Appelle la méthode onResume de la WebView pour reprendre ses actions
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // Resumes what onPause suspended.
            webView.onResume();
        }
    }
}

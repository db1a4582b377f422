package app.brivatro.my;

import android.app.Activity;

import com.google.zxing.integration.android.IntentIntegrator;

// Objet transmis à l'interface JavaScript : garde l'activité pour les actions qui en ont besoin
public class WebAppHelper {

    // Activité qui reçoit les résultats (ex: celui du scanner)
    private final Activity activity;

    /**
     * Keeps the Activity itself, not a Context, because IntentIntegrator needs an Activity to
     * start the scan for a result.
     */
    public WebAppHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lance le scanner QR code
     * Le résultat revient à la page par SpeedActivity.onActivityResult
     */
    public void startQrScanner() {
        IntentIntegrator scanIntegrator = new IntentIntegrator(activity);
        scanIntegrator.initiateScan();
    }
}

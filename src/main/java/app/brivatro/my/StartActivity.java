/*
 * Launch activity that immediately opens SpeedActivity and then closes itself.
 */
package app.brivatro.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import apphomeandgymcom.wpapp.R;

// Activité de démarrage : lance SpeedActivity puis se termine
public class StartActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        this.startActivity(new Intent(this.getBaseContext(), SpeedActivity.class));
        // Finishing right after the launch removes this activity from the back stack, so pressing
        // back in SpeedActivity does not return here.
        finish();
    }
}

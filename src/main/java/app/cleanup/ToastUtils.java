/*
 * Shows a toast on the application context, so no activity is needed; the one-argument form uses
 * LENGTH_SHORT.
 */
package app.cleanup;

import android.widget.Toast;

import com.pelsatro.goddess.publics.TVApplication;

public class ToastUtils {

    public static void show(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void show(String message, int duration) {
        Toast.makeText(TVApplication.getInstance(), message, duration).show();
    }
}

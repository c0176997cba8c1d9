package core.app.base.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a modal alert with a positive and an optional negative button.
 */
public final class AlertUtils {

    private AlertUtils() {
    }

    /**
     * Nothing is shown while the activity is finishing. A null button text leaves that button out.
     */
    public static void showAlert(String title, String message, String positiveText, Runnable onPositive,
                                 String negativeText, Runnable onNegative, Activity activity, boolean isFinishing) {
        if (isFinishing) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, (dialog, which) -> {
                    if (onPositive != null) {
                        onPositive.run();
                    }
                });
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (dialog, which) -> {
                if (onNegative != null) {
                    onNegative.run();
                }
            });
        }
        builder.show();
    }
}

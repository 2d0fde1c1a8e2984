/*
 * Handles the permission dialog's buttons. Action 0 closes the dialog and opens this app's details
 * page in system settings, where permissions can be granted. Any other action only closes the
 * dialog. The which argument is ignored because each button gets its own instance.
 */
package app.filebrowser.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.elvario.filepicker.acitivties.FileBrowserMainActivity;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final FileBrowserMainActivity activity; //Current instance of fileBrowserMainActivity

    /**
     * Initialize the variables
     *
     * @param action   Int which identify what action to be take
     * @param activity Current instance of {@link FileBrowserMainActivity}
     */
    public SettingsDialogClickListener(FileBrowserMainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                {
                    dialog.cancel();
                    // Uri.fromParts("package", name, null) builds a package: URI that tells the
                    // settings screen which app's details to show.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    break;
                }
            default:
                dialog.cancel();
                break;
        }
    }
}

package app.filebrowser.listeners;

import android.content.Intent;
import android.view.View;

import com.elvario.filepicker.acitivties.FileBrowserMainActivity;

/**
 * Click handler for the activity's buttons. Action 0 goes back, 1 returns with no model, and any
 * other value opens the system picker for images.
 */
public final class FileBrowserClickListener implements View.OnClickListener {
    public final FileBrowserMainActivity activity;//current instance of {@link FileBrowserMainActivity}
    public final int action;

    /**
     * Initialize the variables.
     *
     * @param action   int which identify action to be taken
     * @param activity current instance of {@link FileBrowserMainActivity}
     */
    public FileBrowserClickListener(FileBrowserMainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                activity.onBackPressed();
                break;
            case 1:
                activity.returnResult(null);
                break;
            default:
                {
                    // Let the user pick images from a document provider
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("image/*");
                    // Multiple selection in the system picker follows the activity's allowMultiple
                    // setting.
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, activity.allowMultiple);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The picked images come back through onActivityResult under request code 305.
                    activity.startActivityForResult(intent, 305);
                    break;
                }
        }
    }
}

/*
 * Reacts to the outcome of the camera permission request started by ItemClickDispatcher. When
 * permission is granted, it creates an image file and stores its path on the activity. It then
 * shares a content URI for that file through the app's FileProvider and launches a camera app with
 * request code 303 to write the photo there. When permission is denied, it shows a dialog offering
 * the app settings page or cancel. When a rationale is due, it just continues the request.
 */
package app.filebrowser.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.elvario.filepicker.R;
import com.elvario.filepicker.acitivties.FileBrowserMainActivity;
import com.elvario.filepicker.customClasses.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class CameraPermissionListener implements PermissionListener {
    public final ItemClickDispatcher owner;

    /**
     * Initialize the variables
     *
     * @param owner instance of {@link ItemClickDispatcher}
     */
    public CameraPermissionListener(ItemClickDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        final FileBrowserMainActivity activity = owner.activity;
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.need_permissions);
        builder.setMessage(R.string.content_permission);
        // Action 0 opens this app's details page in system settings so the user can grant the
        // permission by hand; action 1 on the negative button only cancels the dialog.
        builder.setPositiveButton(R.string.goto_settings, new SettingsDialogClickListener(activity, 0));
        builder.setNegativeButton(R.string.cancel, new SettingsDialogClickListener(activity, 1));
        builder.show();
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        final FileBrowserMainActivity activity = owner.activity;
        final Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            // If the file cannot be created, the IOException is printed and photoFile stays null,
            // so the method returns without launching the camera.
            photoFile = FileUtil.getImageFile(activity.getApplicationContext());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (photoFile != null) {
            // The path is kept on the activity so the captured image can be found after the camera
            // returns, because with EXTRA_OUTPUT the image is written to that file rather than
            // returned in the result intent.
            activity.cameraImagePath = photoFile.getAbsolutePath();
            // The authority is the package name plus ".provider". It must match a FileProvider
            // declared in the manifest, or getUriForFile throws IllegalArgumentException.
            Uri photoURI = FileProvider.getUriForFile(activity.getApplicationContext(),
                    activity.getPackageName() + ".provider",
                    photoFile);
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    photoURI);
            pictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            pictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE. A
            // toast is shown instead, because starting the intent would throw
            // ActivityNotFoundException.
            if (pictureIntent.resolveActivity(activity.getPackageManager()) == null) {
                Toast.makeText(activity,
                        R.string.this_device_dose_not_have_camera_app,
                        Toast.LENGTH_SHORT)
                        .show();
            } else {
                List<ResolveInfo> resInfoList = activity.getPackageManager()
                        .queryIntentActivities(pictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                // Grants read and write access on the URI to every app that can handle the intent,
                // so whichever camera app runs can write the photo even where the intent flags
                // alone do not carry the grant.
                for (ResolveInfo resolveInfo : resInfoList) {
                    final String packageName = resolveInfo.activityInfo.packageName;
                    activity.grantUriPermission(packageName, photoURI,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // Request code 303 identifies this capture when the result comes back to the
                // activity's onActivityResult.
                activity.startActivityForResult(pictureIntent, 303);
            }
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest
                                                           permissionRequest,
                                                   PermissionToken permissionToken) {
        // Continuing the token makes the system permission prompt appear without showing a custom
        // rationale first.
        permissionToken.continuePermissionRequest();
    }
}

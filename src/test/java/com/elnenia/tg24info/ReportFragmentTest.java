/*
 * Drives the report form reached from drawer row 8 from start to end. A fake camera app is
 * registered, and the form's add-image button must start a capture into a file, which the test
 * then fills with a PNG. The camera's result is delivered, and the mail intent from the send
 * button is checked. A shot returned as OK must show a downscaled thumbnail and attach a JPEG to
 * the mail. A cancelled shot must leave the thumbnail hidden and attach nothing.
 */
package com.elnenia.tg24info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenia.tg24info.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest extends AppTest {

    /** The host's media store, which Android asks to scan a photo's file: URI before the camera starts. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * The remaining members are the empty bodies that ContentProvider requires.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private MainActivity mActivity;
    private View mForm;

    /** Opens the form from the drawer's last row and takes a photo that the camera app answers. */
    private Intent openFormAndShoot(int result) throws Exception {
        // A made-up camera app, so that a lookup for an image-capture activity finds one.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Camera";
        // Registered before the activity starts, under the media store's authority, so calls into
        // the media store reach MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        mActivity = startMain();
        // Registered on the activity's package manager after startup and before the form opens.
        shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tapDrawerRow(mActivity, 8);
        mForm = shown(mActivity).getView();

        mForm.findViewById(R.id.add_image_button).performClick();
        // The form must start the capture for a result; this takes that intent off Robolectric's
        // queue.
        Intent shot = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The output URI names a file in a folder called tg24.info; the test creates the folder
        // and writes the photo itself, as a camera would.
        File photo = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals("tg24.info", photo.getParentFile().getName());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 1024 x 1024 PNG, large enough that the form has to scale it down.
            out.write(FeedServer.png(1024));
        }
        // Delivers the camera's answer with the given result code; RESULT_CANCELED must leave the
        // photo unused.
        shadowOf(mActivity).receiveResult(shot, result, null);

        ((TextView) mForm.findViewById(R.id.name_field)).setText("Mario");
        ((TextView) mForm.findViewById(R.id.content_field)).setText("Buca in via Roma");
        // The mail intent is the next activity started after the capture intent taken above.
        mForm.findViewById(R.id.send_button).performClick();
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void sendsTheReportWithThePhoto() throws Exception {
        Intent mail = openFormAndShoot(Activity.RESULT_OK);
        ImageView thumb = (ImageView) mForm.findViewById(R.id.thumb_view);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        // The camera-size photo is decoded at an eighth, near the thumbnail's 120 px.
        assertEquals(128, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + mActivity.getString(R.string.email_segnalazione), mail.getDataString());
        assertEquals(mActivity.getString(R.string.oggetto_segnalazione) + " - Mario",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Buca in via Roma", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached URI ends in .jpeg, although the camera's file holds a PNG.
        assertTrue(stream.getPath().endsWith(".jpeg"));
    }

    @Test
    public void aCancelledShotAttachesNothing() throws Exception {
        Intent mail = openFormAndShoot(Activity.RESULT_CANCELED);
        assertEquals(View.GONE, mForm.findViewById(R.id.thumb_view).getVisibility());
        // A cancelled shot leaves the mail with no EXTRA_STREAM at all.
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

/*
 * Robolectric tests that open Preview_Activity with the "id" and "fav" extras and check its
 * rendering, favourite button, saving and permission answer. Each test builds a fresh activity
 * through open and reads private state (the preview view's mRenderer, its character's running
 * flag, the renderer's skin and oldFormat) with ReflectionHelpers, so renaming those fields breaks
 * these tests. favourites counts rows straight in the app's database, and save drives the save
 * dialog and drains the main looper before any assertion. Toasts and dialogs are read back from
 * Robolectric's shadows, which keep only the latest one.
 */
package com.calrodor.skins.hacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.calrodor.skins.hacker.dtBase.MySQLiteOpenHelper;
import com.calrodor.skins.hacker.rndr_asd.SkinRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The preview: rendering, favourite, saving and the permission result. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * The current test's application, used to open the database and to grant permissions on its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * id is a drawable resource; fav is 0 for a normal open and 1 where the favourite button must
     * remove instead of add.
     */
    private static Preview_Activity open(int id, int fav) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Preview_Activity.class)
                .putExtra("id", id).putExtra("fav", fav);
        // setup() runs create, start and resume, so the renderer and listeners exist when this
        // returns.
        return Robolectric.buildActivity(Preview_Activity.class, intent).setup().get();
    }

    private static SkinRenderer renderer(Preview_Activity preview) {
        // The renderer is a private field of the view with id preview.
        return ReflectionHelpers.getField(preview.findViewById(R.id.preview), "mRenderer");
    }

    private static boolean running(Preview_Activity preview) {
        return ReflectionHelpers.getField(renderer(preview).mCharacter, "running");
    }

    private int favourites() {
        // Counts rows whose imageindex is the resource name "skin1", so 1 after a click also shows
        // the favourite was stored once; try-with-resources closes the cursor.
        try (Cursor rows = new MySQLiteOpenHelper(app).getReadableDatabase()
                .rawQuery("SELECT imageindex FROM Favourites WHERE imageindex = ?", new String[]{"skin1"})) {
            return rows.getCount();
        }
    }

    private static void save(Preview_Activity preview, int choice) {
        preview.findViewById(R.id.saveB).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        // Saving posts work to the main looper; without idling, files and toasts would not exist
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void previewRendersTheSkinRunsWithTheSwitchAndTheUpArrowCloses() {
        Preview_Activity preview = open(R.drawable.skin1, 0);
        assertFalse(preview.isFinishing());
        Switch run = preview.findViewById(R.id.switch1);
        run.setChecked(true);
        assertTrue(running(preview));
        run.setChecked(false);
        assertFalse(running(preview));

        Toolbar toolbar = preview.findViewById(R.id.toolbar_asd);
        ((View) ReflectionHelpers.getField(toolbar, "mNavButtonView")).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void oldSkinIsRenderedIn64x64FormAndMissingTextureCloses() {
        Preview_Activity preview = open(R.drawable.skin3, 0);
        assertFalse(preview.isFinishing());
        // skin3 is turned into the 64x64 form on load, and oldFormat records that it started as an
        // old skin.
        Bitmap skin = ReflectionHelpers.getField(renderer(preview), "skin");
        assertEquals(64, skin.getHeight());
        assertTrue(ReflectionHelpers.<Boolean>getField(renderer(preview), "oldFormat"));

        // fav has no full texture "favs".
        assertTrue(open(R.drawable.fav, 0).isFinishing());
    }

    @Test
    public void favouriteIsAddedOnceAndRemovedFromTheFavouritesPreview() {
        Preview_Activity preview = open(R.drawable.skin1, 0);
        ImageView button = preview.findViewById(R.id.btn_favourite_asd);
        button.performClick();
        assertEquals(1, favourites());
        assertEquals(preview.getString(R.string.svd_favorites), ShadowToast.getTextOfLatestToast());
        // The button stops being clickable after adding, which is what keeps the favourite from
        // being added twice.
        assertFalse(button.isClickable());

        // A second activity opened with fav 1 shares the database, so its click removes the row
        // the first one added.
        open(R.drawable.skin1, 1).findViewById(R.id.btn_favourite_asd).performClick();
        assertEquals(0, favourites());
        assertEquals(preview.getString(R.string.removed_favorites), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesToTheGameAndToTheGalleryWithPermission() {
        // Permission is granted before the activity opens so the save path skips the request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        Preview_Activity preview = open(R.drawable.skin2, 0);

        save(preview, 0);
        Bitmap custom = BitmapFactory.decodeFile(new File(root, "games/com.mojang/minecraftpe/custom.png").getPath());
        assertEquals(64, custom.getWidth());
        assertEquals(preview.getString(R.string.saved_min_asd), ShadowToast.getTextOfLatestToast());

        save(preview, 1);
        File[] gallery = new File(root, "MySkins").listFiles();
        // Gallery files are named with a leading number, then the resource name and "s.png".
        assertTrue(gallery[0].getName().matches("\\d+skin2s\\.png"));
        assertEquals(64, BitmapFactory.decodeFile(gallery[0].getPath()).getHeight());
        // The first broadcast must be the media scanner request for the new gallery file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(preview.getString(R.string.dwnld), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithoutPermissionRequestsItAndWritesNothing() {
        Preview_Activity preview = open(R.drawable.skin2, 0);
        save(preview, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(preview).getLastRequestedPermission();
        // 9990 is the request code the activity's permission callback also answers to below.
        assertEquals(9990, request.requestCode);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "games").exists());
    }

    @Test
    public void permissionResultSaysGrantedOrDenied() {
        Preview_Activity preview = open(R.drawable.skin2, 0);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The callback is called by hand, since Robolectric shows no real permission prompt.
        preview.onRequestPermissionsResult(9990, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(preview.getString(R.string.permissionDialogMessage_granted), alertMessage());
        preview.onRequestPermissionsResult(9990, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(preview.getString(R.string.permissionDialogMessage_error), alertMessage());
    }

    private static String alertMessage() {
        // The answer is read from the message view of the latest dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}

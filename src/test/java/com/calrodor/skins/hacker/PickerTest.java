/*
 * Tests the entry points other apps use, under Robolectric. PickerActivity is reached through an
 * ACTION_GET_CONTENT image intent limited to this package. Tapping a skin writes it to external
 * storage and returns a content URI, or asks for storage permission, or cancels when the file
 * cannot be written. The silent push receiver is also checked against its manifest action.
 */
package com.calrodor.skins.hacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** What other apps call: the skin picker and the silent push receiver. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The path the picker writes the chosen skin to.
     */
    private final File skin = new File(Environment.getExternalStorageDirectory(), "Mainskin/Mainskin/Skin.png");

    private PickerActivity pick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").setPackage(app.getPackageName());
        // Resolving first proves the manifest filter routes this intent to PickerActivity before
        // building it.
        assertEquals(PickerActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(PickerActivity.class, intent).setup().get();
    }

    @Test
    public void tapWritesTheSkinAndReturnsItsUri() {
        // One favourite row, so the picker's favourites grid shows one item.
        MainActivityTest.addFavourite("skin2");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PickerActivity picker = pick();
        GridView favourites = picker.findViewById(R.id.gridView);
        assertEquals(1, favourites.getCount());

        GridView category = picker.findViewById(R.id.gridLay);
        // The first skin of the picker's category grid is skin5 in these resources.
        assertEquals(R.drawable.skin5, category.getAdapter().getItem(0));
        category.performItemClick(null, 0, 0);
        // The written file decodes as a 64-pixel-wide skin.
        assertEquals(64, BitmapFactory.decodeFile(skin.getPath()).getWidth());
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result is a content URI, not a file path.
        assertEquals("content", shadow.getResultIntent().getData().getScheme());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void tapWithoutPermissionAsksForItAndReturnsNothing() {
        PickerActivity picker = pick();
        ((GridView) picker.findViewById(R.id.gridLay)).performItemClick(null, 0, 0);
        // 9990 is the request code Helper uses for the storage request.
        assertEquals(9990, shadowOf(picker).getLastRequestedPermission().requestCode);
        assertFalse(skin.exists());
        // Without permission no file is written and no result is set.
        assertNull(shadowOf(picker).getResultIntent());
    }

    @Test
    public void tapWhoseFileCannotBeWrittenCancels() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file named Mainskin leaves no folder to write the skin into.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Mainskin").createNewFile());
        PickerActivity picker = pick();
        ((GridView) picker.findViewById(R.id.gridLay)).performItemClick(null, 0, 0);
        // A failed write cancels and still finishes the picker.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void silentPushReceiverIsRegisteredAndTakesAPayload() {
        Intent push = new Intent("com.calrodor.skins.hacker.action.SILENT_PUSH").setPackage(app.getPackageName())
                .putExtra(".extra.payload", "{}");
        // The receiver must be registered for this action in the manifest.
        assertEquals(SilentPushReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo.name);
        // Passes if handling the "{}" payload throws nothing.
        new SilentPushReceiver().onReceive(app, push);
    }
}

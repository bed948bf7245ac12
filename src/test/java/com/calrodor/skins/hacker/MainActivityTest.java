/*
 * Tests MainActivity under Robolectric. Before each test a fresh activity is built and run through
 * create, start and resume. Tests drive it through navigation items and grid clicks, then check
 * the title, the shown fragment, and the intents it starts. Favourites go straight into the same
 * SQLite table that Sk_Adptr reads, so the grid counts follow the inserted rows.
 */
package com.calrodor.skins.hacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import com.calrodor.skins.hacker.dtBase.MySQLiteOpenHelper;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main screen: browse, open a skin, favourites, share, rate, privacy and back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        // setup runs create, start and resume, and the controller is kept for later pause and
        // resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private GridView grid() {
        return main.findViewById(R.id.s_grid_asd);
    }

    private void select(int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        // Idling lets posted work, such as fragment switches, finish before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        // Takes the next started intent off the shadow's queue, so each call sees a later one.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Also used by PickerTest; imageindex holds a drawable entry name such as "skin3".
     */
    static void addFavourite(String name) {
        ContentValues row = new ContentValues();
        row.put("imageindex", name);
        new MySQLiteOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("Favourites", null, row);
    }

    @Test
    public void browseShowsATabPerCategoryAndTheFirstCategorysSkins() {
        assertEquals(main.getString(R.string.all_sks), main.getTitle());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Agents", tabs.getTabAt(1).getText());
        // The first category's array holds two skins in these resources.
        assertEquals(2, grid().getCount());
        assertEquals(R.drawable.skin1, grid().getAdapter().getItem(0));
    }

    @Test
    public void tapInCategoryGridOpensPreviewWithIdAndCategory() {
        // Position 1 is the second skin, so the preview gets R.drawable.skin2 and category 1.
        grid().performItemClick(null, 1, 1);
        Intent preview = next();
        assertEquals(Preview_Activity.class.getName(), preview.getComponent().getClassName());
        assertEquals(R.drawable.skin2, preview.getIntExtra("id", 0));
        assertEquals(1, preview.getIntExtra("category", 0));
    }

    @Test
    public void favouritesShowSavedSkinsAgainAfterResumeAndOpenAsFavourites() {
        addFavourite("skin3");
        select(R.id.nav_gallery);
        assertEquals(main.getString(R.string.favs_skins), main.getTitle());
        assertEquals(1, grid().getCount());

        addFavourite("skin6");
        // A row added after the grid was shown appears only after pause and resume re-read the
        // table.
        controller.pause().resume();
        assertEquals(2, grid().getCount());

        grid().performItemClick(null, 1, 1);
        Intent preview = next();
        assertEquals(R.drawable.skin6, preview.getIntExtra("id", 0));
        // Favourites open with "fav" set to 1.
        assertEquals(1, preview.getIntExtra("fav", 0));
    }

    @Test
    public void switchAfterStateIsSavedStillGoesThrough() {
        // State is saved first; the switch must still put Fav_Frgmnt in the container.
        controller.pause().stop().saveInstanceState(new Bundle());
        select(R.id.nav_gallery);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Fav_Frgmnt);
    }

    @Test
    public void shareRateAndPrivacyOpenTheirPages() {
        String store = "details?id=" + main.getPackageName();
        select(R.id.nav_share);
        // Sharing goes through a chooser, whose EXTRA_INTENT holds the actual send intent.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(main.getString(R.string.share_text)) && text.endsWith(store));

        select(R.id.nav_send);
        assertEquals(Uri.parse("market://" + store), next().getData());

        // Without a store app the web store page opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + store));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        select(R.id.nav_send);
        assertEquals(web.getData(), next().getData());
        // Turned off again so later steps in this test are not affected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        select(R.id.privacy);
        assertEquals(Uri.parse(main.getString(R.string.prvcy_url)), next().getData());
    }

    @Test
    public void backGoesFromFavouritesToAllSkinsThenExitsOnASecondPressWithinTwoSeconds() {
        select(R.id.nav_gallery);
        main.onBackPressed();
        assertEquals(main.getString(R.string.all_sks), main.getTitle());

        main.onBackPressed();
        assertEquals(main.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
        // 2001 ms passes the two-second window, so the next press shows the toast again instead of
        // exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // A second press inside the window finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

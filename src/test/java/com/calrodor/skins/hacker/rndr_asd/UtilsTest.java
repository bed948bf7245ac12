package com.calrodor.skins.hacker.rndr_asd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.calrodor.skins.hacker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The skin format rules the preview rests on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void oldSkinGetsLeftLimbsMirroredFromTheRightOnes() {
        Bitmap old = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        old.setPixel(9, 3, Color.GREEN);   // head
        old.setPixel(40, 20, Color.RED);   // right arm, outer side, first column
        old.setPixel(48, 25, Color.BLUE);  // right arm, inner side, first column
        old.setPixel(4, 20, Color.YELLOW); // right leg, front, first column
        assertTrue(Utils.isOldSkin(old));

        Bitmap skin = Utils.convertOldSkin(RuntimeEnvironment.getApplication(), old, R.drawable.empty);
        assertEquals(64, skin.getHeight());
        assertFalse(Utils.isOldSkin(skin));
        assertEquals(Color.GREEN, skin.getPixel(9, 3));
        assertEquals(Color.RED, skin.getPixel(43, 52));    // left arm, outer side, last column
        assertEquals(Color.BLUE, skin.getPixel(35, 57));   // left arm, inner side, last column
        assertEquals(Color.YELLOW, skin.getPixel(23, 52)); // left leg, front, last column
        assertEquals(Color.TRANSPARENT, skin.getPixel(20, 52));
    }

    @Test
    public void slimArmsAreTheOnesWithATransparentFourthColumn() {
        Bitmap skin = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        skin.eraseColor(Color.RED);
        assertTrue(Utils.isSteveSkin(skin));
        for (int y = 20; y < 32; y++) {
            skin.setPixel(55, y, Color.TRANSPARENT);
        }
        assertFalse(Utils.isSteveSkin(skin));
    }
}

package com.calrodor.skins.hacker.rndr_asd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

/** Rules of the skin texture formats: the old 64x32 one and the 64x64 one. */
public class Utils {

    /** True for the old format, whose height is half its width. */
    public static boolean isOldSkin(Bitmap skin) {
        return skin.getHeight() * 2 == skin.getWidth();
    }

    /**
     * The 64x64 form of an old skin: the old texture on the top half of the transparent 64x64
     * drawable emptyId, and the left leg and left arm, which the old format lacks, mirrored from
     * the right ones.
     */
    public static Bitmap convertOldSkin(Context context, Bitmap old, int emptyId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inMutable = true;
        Bitmap skin = BitmapFactory.decodeResource(context.getResources(), emptyId, options);
        int[] pixels = new int[64 * 32];
        old.getPixels(pixels, 0, 64, 0, 0, 64, 32);
        skin.setPixels(pixels, 0, 64, 0, 0, 64, 32);
        mirrorLimb(skin, 0, 16, 16, 48);
        mirrorLimb(skin, 40, 16, 32, 48);
        return skin;
    }

    /**
     * Copies the limb whose 16x16 area starts at (sx, sy) into the area at (dx, dy) as its mirror
     * image: each face is flipped, and the outer and inner sides change places.
     */
    private static void mirrorLimb(Bitmap skin, int sx, int sy, int dx, int dy) {
        mirror(skin, sx + 4, sy, 4, 4, dx + 4, dy);            // top
        mirror(skin, sx + 8, sy, 4, 4, dx + 8, dy);            // bottom
        mirror(skin, sx, sy + 4, 4, 12, dx + 8, dy + 4);       // outer side
        mirror(skin, sx + 4, sy + 4, 4, 12, dx + 4, dy + 4);   // front
        mirror(skin, sx + 8, sy + 4, 4, 12, dx, dy + 4);       // inner side
        mirror(skin, sx + 12, sy + 4, 4, 12, dx + 12, dy + 4); // back
    }

    private static void mirror(Bitmap skin, int sx, int sy, int width, int height, int dx, int dy) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                skin.setPixel(dx + width - 1 - x, dy + y, skin.getPixel(sx + x, sy + y));
            }
        }
    }

    /**
     * False for a slim-armed skin: its arms are three pixels wide, so the fourth column of the
     * right arm's back face (x = 55) stays transparent.
     */
    public static boolean isSteveSkin(Bitmap skin) {
        for (int y = 20; y < 32; y++) {
            if (Color.alpha(skin.getPixel(55, y)) != 0) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Previews one skin in a 3D view and lets the user favourite it or save it. The launching Intent
 * supplies the thumbnail drawable "id" and a "fav" flag. onCreate derives fullSkinId from the
 * thumbnail's entry name and decodes that texture for SkinRenderer; the save dialog reuses the
 * same id. Favourites are stored as entry names in the Favourites table. The star button inserts
 * or deletes them, and a NullPointerException during render setup also deletes them. Saving writes
 * a PNG either to a fixed file inside another package's games folder or to a MySkins folder that
 * the media scanner is told about.
 */
package com.calrodor.skins.hacker;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calrodor.skins.hacker.dtBase.MySQLiteOpenHelper;
import com.calrodor.skins.hacker.rndr_asd.SkinGLSurfaceView;
import com.calrodor.skins.hacker.rndr_asd.SkinRenderer;
import com.calrodor.skins.hacker.rndr_asd.Utils;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Preview_Activity extends AppCompatActivity  {

    /**
     * Only permission results carrying this code are reported to the user; other codes go to the
     * superclass.
     */
    private static final int READ_WRITE_STORAGE = 9990;

    /**
     * Drawable id of the full texture, set near the end of onCreate. The save dialog reads it only
     * on a later click, by which time it has been set.
     */
    private int fullSkinId;
    /**
     * Handle reused by each favourites operation. Each use opens it through a new helper and
     * closes it right after.
     */
    private SQLiteDatabase db;


    private ImageView favorites;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setTitle("");


        final Toolbar toolbar = findViewById(R.id.toolbar_asd);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });




        favorites = findViewById(R.id.btn_favourite_asd);

        // A value of 1 means the skin was already a favourite when the screen opened. It is read
        // once and does not change when the button is used.
        final int fav = getIntent().getIntExtra("fav", 0);
        if (fav==1)
        {
            favorites.setImageResource(R.drawable.fav_full);
        }


        LinearLayout banner = findViewById(R.id.banner_ddas);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.id_banner));
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.loadAd(Consent.getAdRequest(this));
        banner.addView(adView);



        favorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Not a favourite at launch: store the entry name, show the full star and disable
                // the button, so the row is inserted only once.
                if (fav!=1)
                {
                    MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(Preview_Activity.this);
                    db = mySQLiteOpenHelper.getWritableDatabase();


                        ContentValues contentValues = new ContentValues();
                        // The stored key is the thumbnail's entry name without the s suffix, the
                        // same key that both delete paths match on.
                        contentValues.put("imageindex", getResources().getResourceEntryName(getIntent().getIntExtra("id",0)));
                        db.insert("Favourites", null,contentValues);
                        db.close();
                        Toast.makeText(Preview_Activity.this, getString(R.string.svd_favorites), Toast.LENGTH_SHORT).show();
                   favorites.setImageResource(R.drawable.fav_full);
                   favorites.setClickable(false);
                } else { MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(Preview_Activity.this);
                    db = mySQLiteOpenHelper.getReadableDatabase();
                    String name = getResources().getResourceEntryName(getIntent().getIntExtra("id",0));
                    db.delete("Favourites", "imageindex=?", new String[]{name});
                    db.close();
                    Toast.makeText(Preview_Activity.this, getString(R.string.removed_favorites), Toast.LENGTH_SHORT).show();
                    favorites.setImageResource(R.drawable.fav);
                }
            }

        });

        final ImageButton saveButt = findViewById(R.id.saveB);
        saveButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Item positions choose the action: index 0 installs the skin through saveToMine
                // and index 1 saves a copy through saveToGallery. The order of R.array.arr must
                // match.
                AlertDialog.Builder builder = new AlertDialog.Builder(Preview_Activity.this);
                builder.setTitle(getString(R.string.dialogTitle))
                        .setItems(R.array.arr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                switch (which)
                                {
                                    case 0:

                                        // When the helper returns false, this choice is dropped
                                        // and the user has to pick it again.
                                        if (Helper.requestReadWriteStoragePermissions(Preview_Activity.this))
                                {
                                    InputStream in = getResources().openRawResource(fullSkinId);
                                    Bitmap bitmapIcon = BitmapFactory.decodeStream(in);
                                    try { in.close(); } catch (IOException ignored) { }
                                    // The file name is the millis prefix plus the entry name, e.g.
                                    // 1700000000000 + "skin3s" gives "1700000000000skin3s.png" in
                                    // MySkins. saveToMine writes to a fixed file name
                                    // regardless.
                                    long time = System.currentTimeMillis();
                                    String name = getResources().getResourceEntryName(fullSkinId);
                                    if(saveToMine(Preview_Activity.this,bitmapIcon, time+name)){
                                        Toast.makeText(Preview_Activity.this, R.string.saved_min_asd,Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(Preview_Activity.this, R.string.failed_min_asd,Toast.LENGTH_LONG).show();
                                    }
                                }

                // Returning here keeps case 0 from falling through into case 1.
                return;
                                    case 1:

                            {     if (Helper.requestReadWriteStoragePermissions(Preview_Activity.this))
                                        {
                                            InputStream in = getResources().openRawResource(fullSkinId);
                                            Bitmap bitmapIcon = BitmapFactory.decodeStream(in);
                                            try { in.close(); } catch (IOException ignored) { }
                                            long time = System.currentTimeMillis();
                                            String name = getResources().getResourceEntryName(fullSkinId);
                                            // Here the millis-plus-name string does become the
                                            // file name, so repeated saves create separate files
                                            // rather than overwriting one.
                                            if(saveToGallery(Preview_Activity.this,bitmapIcon, time+name)){
                                                Toast.makeText(Preview_Activity.this, getString(R.string.dwnld),Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(Preview_Activity.this, getString(R.string.failed_min_asd),Toast.LENGTH_LONG).show();
                                            }
           }             }
                            return;
                            }
                    }
                });
            builder.create().show();

            }
        });




        // the full skin texture is the drawable name with an "s" suffix
        int id = getIntent().getIntExtra("id",0);
        // For example, a thumbnail entry "skin3" resolves to "skin3s". If no such drawable exists,
        // the id is 0.
        fullSkinId = getResources().getIdentifier(getResources().getResourceEntryName(id)+'s', "drawable",getPackageName());
        SkinGLSurfaceView glSurfaceView = findViewById(R.id.preview);


        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Turning off scaling keeps a 64x32 texture at 64x32 instead of resizing it for the screen
        // density.
        opt.inScaled = false;
        // decodeResource returns null when the image cannot be decoded. The checks below that use
        // the bitmap sit inside the try, whose NullPointerException handler covers that case.
        Bitmap skinBmp = BitmapFactory.decodeResource(getApplicationContext().getResources(), fullSkinId, opt);
        final Switch switch1 = findViewById(R.id.switch1);
        try {
            Bitmap renderBmp = skinBmp;
            // Skins that Utils.isOldSkin reports are converted with R.drawable.empty before
            // rendering. The renderer's last argument is still taken from the original bitmap.
            if (Utils.isOldSkin(skinBmp))
                renderBmp = Utils.convertOldSkin(this,
                        skinBmp,
                        R.drawable.empty);


        // The third argument is the negation of Utils.isSteveSkin, tested on the bitmap actually
        // rendered rather than the original.
        final SkinRenderer renderer = new SkinRenderer(
                this,
                renderBmp,
                !Utils.isSteveSkin(renderBmp),
                Utils.isOldSkin(skinBmp));

        // The GL surface is placed above the window. The character starts with running off,
        // matching the switch's initial state.
        glSurfaceView.setRenderer(renderer, this.getResources().getDisplayMetrics().density);
        glSurfaceView.setZOrderOnTop(true);
        renderer.mCharacter.SetRunning(false);
        // The switch state is passed straight to mCharacter.SetRunning.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                {
                    renderer.mCharacter.SetRunning(true);
                } else {
                    renderer.mCharacter.SetRunning(false);
                }
            }
        });


        } catch (NullPointerException e) {
            // A NullPointerException anywhere in the setup above removes this skin's favourites
            // row and closes the screen.
            MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(Preview_Activity.this);
            db = mySQLiteOpenHelper.getReadableDatabase();
            String name = getResources().getResourceEntryName(getIntent().getIntExtra("id",0));
            db.delete("Favourites", "imageindex=?", new String[]{name});
            db.close();
            finish();
            Log.e("NULL", "Null");
        }

    }




    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] perm, @NonNull int[] grant)
    {
        if (code!= READ_WRITE_STORAGE)
        {
            super.onRequestPermissionsResult(code, perm,grant);
            return;
        }
        try
        {
            // An interrupted request gives an empty grant array. Reading grant[0] then throws, and
            // the catch below prints it.
            if (grant[0] == PackageManager.PERMISSION_GRANTED) {

                Helper.showAlert(Preview_Activity.this, getString(R.string.permissionDialogTitle_granted), getString(R.string.permissionDialogMessage_granted));


                Toast.makeText(Preview_Activity.this, "permission_granted", Toast.LENGTH_SHORT).show();

            }
            else if (grant[0] != PackageManager.PERMISSION_GRANTED){
                            Helper.showAlert(Preview_Activity.this, getString(R.string.permissionDialogTitle_error), getString(R.string.permissionDialogMessage_error));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Asks for WRITE_EXTERNAL_STORAGE with request code 1. onRequestPermissionsResult hands that
     * code to the superclass because it is not 9990.
     */
    private void permissionsCheck() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        }
    }








    /**
     * Writes the bitmap as <external storage>/MySkins/<name>.png, replacing any file with that
     * name. Returns true only after the stream closes and the scan broadcast is sent; any
     * Throwable gives false.
     */
    public static boolean saveToGallery(Context context, Bitmap bitmap, String name) {
        String namefile = name+".png";
        String root = String.valueOf(Environment.getExternalStorageDirectory());
        String newFolderDirectory = "/MySkins/";

        File SD = new File(root+newFolderDirectory);

        try {

            if(!SD.exists()){
                SD.mkdirs();
            }

            File skinFile = new File(SD,namefile);
            OutputStream fOutputStream = new FileOutputStream(skinFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);

            try{
                fOutputStream.close();

                // Asks the media scanner to index the new file so gallery apps list it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(SD,namefile)));
                context.sendBroadcast(intent);
                return true;
            }
            catch (Throwable t){
                t.printStackTrace();
                return false;
            }

        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }



    /**
     * Stops the target package's background processes, then overwrites custom.png in its games
     * folder on external storage. Returns true once the PNG is written and closed. Any exception
     * gives false, including a folder that mkdirs could not create.
     */
    public static boolean saveToMine(Context context, Bitmap bmp, String name){
        // killBackgroundProcesses affects only background processes, so an instance running in the
        // foreground keeps running while the file is replaced.
        killMine(context);
        try
        {

            String root = String.valueOf(Environment.getExternalStorageDirectory());

            File SD = new File(root + "/games/com.mojang/minecraftpe");

            if(!SD.exists()){
                SD.mkdirs();
            }

            String path = SD.getPath();
            String customSkin = "/custom.png";

            FileOutputStream out = new FileOutputStream(path+customSkin);
            try {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The platform requires the KILL_BACKGROUND_PROCESSES permission for this call. A
     * SecurityException from it is thrown before saveToMine's try and reaches the caller.
     */
    public static void killMine(Context context){
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses("com.mojang.minecraftpe");
    }





}

/*
 * Shows two grids of skin thumbnails and, when one is tapped, returns the matching full skin to
 * the caller as an image content URI. Each grid click finds the full texture by name and decodes
 * it. StoreBitmapExternal writes it to external storage, and getImageUri turns that file into a
 * MediaStore URI. The result goes back in an Intent with action "output" and RESULT_OK. A decode
 * or URI failure returns RESULT_CANCELED instead, and both paths finish the activity. Storage
 * permission answers for request code 9990 arrive in onRequestPermissionsResult, which reports
 * them in a dialog and a toast.
 */
package com.calrodor.skins.hacker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.calrodor.skins.hacker.adapters.Sk_Adptr;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PickerActivity extends AppCompatActivity
{

    /**
     * Request code compared in onRequestPermissionsResult; results carrying any other code are
     * passed to the superclass.
     */
    private static final int READ_WRITE_STORAGE = 9990;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);




        // The banner ad is built in code and added to the banner container. Its request comes from
        // Consent.getAdRequest, so it follows the consent state.
        LinearLayout bannView = findViewById(R.id.banner);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.id_banner));
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.loadAd(Consent.getAdRequest(this));
        bannView.addView(adView);





        GridView gridLay = findViewById(R.id.gridLay);
        // Adapter built with argument 3. Its items are used as drawable resource ids, since
        // getResourceEntryName is given them below.
        final Sk_Adptr gridLayAdapter = new Sk_Adptr(this,3);
        gridLay.setAdapter(gridLayAdapter);
        gridLay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // When the helper returns false, the tap is ignored and the activity stays open.
                if (Helper.requestReadWriteStoragePermissions(PickerActivity.this)) {


                // the full skin texture is the thumbnail's drawable name with an "s" suffix
                String newName = getResources().getResourceEntryName(gridLayAdapter.getItem(i));
                int fullSkinId = getResources().getIdentifier(newName + "s", "drawable", getPackageName());
                // A thumbnail without a matching suffixed drawable gets id 0 from getIdentifier,
                // and openRawResource then throws Resources.NotFoundException.
                InputStream in = getResources().openRawResource(fullSkinId);
                Bitmap bitm = BitmapFactory.decodeStream(in);
                // A failure while closing is ignored because the bitmap is already decoded.
                try { in.close(); } catch (IOException ignored) { }

                // decodeStream returns null for data it cannot decode; that case falls through to
                // the cancelled result below.
                if (bitm!=null)
                {

                    Uri uri = getImageUri(PickerActivity.this, bitm);
                    if (uri!=null)
                    {
                        // The caller reads the URI from the result Intent's data. The return after
                        // finish keeps the cancel code below from replacing RESULT_OK.
                        Intent intent = new Intent("output");
                        intent.setData(uri);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    } else
                        {
                            Log.d("ddddd", "imageUri is null");
                        }
                }

                    // Reached only when decoding or URI creation failed.
                    Log.d("dddd", "result 0");
                    setResult(RESULT_CANCELED);
                    finish();

                }
            }
        });




        GridView gridView = findViewById(R.id.gridView);
        // Second grid with the same pick flow as the first, backed by an adapter built with
        // argument 0. A change to the pick logic has to be made in both listeners.
        final Sk_Adptr adapter = new Sk_Adptr(this,0);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (Helper.requestReadWriteStoragePermissions(PickerActivity.this)) {

                String newName = getResources().getResourceEntryName(adapter.getItem(i));
                int fullSkinId = getResources().getIdentifier(newName+"s", "drawable",getPackageName());
                InputStream in = getResources().openRawResource(fullSkinId);
                Bitmap bitm = BitmapFactory.decodeStream(in);
                try { in.close(); } catch (IOException ignored) { }
                if (bitm!=null)
                {

                    Uri uri = getImageUri(PickerActivity.this, bitm);
                    if (uri!=null)
                    {
                        Intent intent = new Intent("output");
                        intent.setData(uri);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    } else
                    {
                        Log.d("ddddd", "imageUri is null");
                    }
                }

                Log.d("dddd", "result 0");
                setResult(RESULT_CANCELED);
                finish();
            }

        }


        });

    }



    /**
     * Stores the bitmap as Skin.png and maps its absolute path to a MediaStore images URI. Every
     * pick writes the same file name, so the previous pick is overwritten. Returns null when the
     * file could not be written.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage)
    {
            String path = StoreBitmapExternal(inImage,"Skin.png", "/Mainskin");
        if (path == null) return null;
        ContentResolver cr = inContext.getContentResolver();
        // Looks for an existing media row whose DATA column equals the file path, so repeated
        // picks reuse that row instead of inserting another.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            // For example, an _ID of 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
        } else {
            if (cursor != null) cursor.close();
            // With no matching row, a new row pointing at the file is inserted and insert's
            // returned URI becomes the result; that URI can itself be null.
            if (new File(path).exists()) {
                ContentValues values = new
                        ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
            } else {
                return null;
            }
        }
        }




    /**
     * Writes the bitmap as a PNG under <external storage>/Mainskin, inside subfolder path when
     * path is non-empty. Returns the absolute path, or null on any exception. With path
     * "/Mainskin" and sname "Skin.png", java.io.File collapses the doubled slash, giving
     * .../Mainskin/Mainskin/Skin.png.
     */
    public static String StoreBitmapExternal(Bitmap bitmap, String sname, String path){
            String root= Environment.getExternalStorageDirectory().getAbsolutePath();
            root +="/Mainskin";
            File dir = new File(root);

            // mkdirs results are not checked. A folder that could not be created makes the
            // FileOutputStream below throw, and the method returns null.
            if (!dir.exists())                dir.mkdirs();
            if (path != null && path.length()>0)
            {
                dir = new File(root+"/"+path);
                if (!dir.exists())               dir.mkdirs();
            }

            // Appends the extension only when missing, so "Skin" and "Skin.png" both become
            // Skin.png.
            if (!sname.endsWith(".png"))                sname+=".png";
            File file = new File(dir,sname);
            try{
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG,100,out);
                    out.flush();
                } finally {
                    // Closing in finally releases the stream even if compress throws. The path is
                    // returned only after a successful close.
                    out.close();
                }
                return file.getAbsolutePath();
            }catch(Exception e){
                e.printStackTrace();
            }

            return null;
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
            // Android delivers an empty grant array when the request is interrupted. Reading
            // grant[0] then throws, and the catch below prints it.
            if (grant[0] == PackageManager.PERMISSION_GRANTED) {

                Helper.showAlert(PickerActivity.this, getString(R.string.permissionDialogTitle_granted), getString(R.string.permissionDialogMessage_granted));


                Toast.makeText(PickerActivity.this, "permission_granted", Toast.LENGTH_SHORT).show();

            }
            else if (grant[0] != PackageManager.PERMISSION_GRANTED){
                            Helper.showAlert(PickerActivity.this, getString(R.string.permissionDialogTitle_error), getString(R.string.permissionDialogMessage_error));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }






}

/*
 * Runs the photo flow end to end in Robolectric: takePhoto on the main activity starts PhotoTools,
 * and the test answers PhotoTools' picker request itself. The helper photo then checks the PNG
 * written and the path sent to Unity. Camera and album answers must each produce a fresh PNG in
 * the app's files directory, and a cancel must send nothing.
 */
package com.valrovan.lmcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.valrovan.photo.PhotoTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

public class PhotoToolsTest extends ProgramTest {

    /** Starts PhotoTools as takePhoto asks, answers its request, and gives the path sent to Unity, or null. */
    private String photo(String type, String action, int resultCode, Intent data) throws Exception {
        call("takePhoto", type);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoTools.class.getName(), started.getComponent().getClassName());
        assertEquals(type, started.getStringExtra("type"));

        // Building with the started intent keeps the type extra, so PhotoTools chooses the same
        // branch it would on a device.
        PhotoTools photoTools = Robolectric.buildActivity(PhotoTools.class, started).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(photoTools).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        shadowOf(photoTools).receiveResult(request.intent, resultCode, data);
        // Every answer, cancel included, must close PhotoTools.
        assertTrue(photoTools.isFinishing());
        // No Unity message means the flow sent nothing, as on cancel.
        if (logs("Unity").isEmpty()) {
            return null;
        }
        String message = logs("Unity").get(0);
        assertTrue(message.startsWith("ClientMain.photo_PhotoCallback: "));
        String path = message.substring("ClientMain.photo_PhotoCallback: ".length());
        byte[] png = Files.readAllBytes(new File(path).toPath());
        assertTrue(path.endsWith(".png"));
        // Bytes 1 to 3 of every PNG file spell PNG, so this checks the written format, not just
        // the extension.
        assertEquals("PNG", new String(Arrays.copyOfRange(png, 1, 4), "US-ASCII"));
        return path;
    }

    private static Bitmap picture() {
        // A 4x4 bitmap of one solid colour, so any pixel can be compared after the round trip.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2080E0);
        return bitmap;
    }

    @Test
    public void cameraPictureEndsAsPngAtUnity() throws Exception {
        String path = photo(PhotoTools.TYPE_CAMERA, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK,
                new Intent().putExtra("data", picture()));
        // PNG is lossless, so the pixel comes back as the same colour.
        assertEquals(0xFF2080E0, BitmapFactory.decodeFile(path).getPixel(1, 1));
    }

    @Test
    public void albumPictureEndsAsPngAtUnity() throws Exception {
        File chosen = new File(activity.getCacheDir(), "chosen.png");
        FileOutputStream out = new FileOutputStream(chosen);
        picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        String path = photo(PhotoTools.TYPE_ALBUM, Intent.ACTION_PICK, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(chosen)));
        // The album image is decoded and written anew into the files directory, not passed on by
        // its own path.
        assertTrue(!path.equals(chosen.getPath()) && path.startsWith(activity.getFilesDir().getPath()));
    }

    @Test
    public void cancelSendsNothing() throws Exception {
        // A cancelled camera with no data sends no path.
        assertEquals(null, photo(PhotoTools.TYPE_CAMERA, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_CANCELED, null));
    }
}

/*
 * Renders camera frames onto a SurfaceView through its SurfaceHolder, either from an int RGB array
 * (drawFrame) or from JPEG bytes (drawJpeg), and can draw one line of text in the middle of the
 * surface. drawJpeg decodes into a bitmap that is reused across frames. For 90, 180 or 270 degrees
 * it passes that bitmap through the native pixelBufTranspose, then scales it to fit the canvas and
 * centers it. requestSaveImage and requestGallerySave set one-shot flags that the next decoded
 * frame acts on, writing a bordered thumbnail file or inserting the shown image into the media
 * store. Each draw path locks the canvas, draws and posts it back, and also posts from its catch
 * block.
 */
package com.brivenex.viewer.cameraclient;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brivenex.AppSettings;
import com.brivenex.MediaStorage;
import com.brivenex.R;
import com.brivenex.util.graphics.JpegDecoder;
import com.brivenex.viewer.searchmode.CameraActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class CameraView implements SurfaceHolder.Callback {

    /**
     * Loads the native library that provides pixelBufTranspose, once, when the class is first
     * initialized and before any instance exists.
     */
    static
    {
        System.loadLibrary("yuv");
    }

    private final Paint paint;
    private final Activity activity;
    private final SurfaceView surfaceView;
    private final SurfaceHolder surfaceHolder;
    /**
     * Holds the canvas from the latest lockCanvas call in any draw method, so each catch block can
     * post back whatever was locked.
     */
    private Canvas canvas;
    /**
     * Last text given to drawText, kept so surfaceCreated can draw it again on a new surface.
     */
    private String pendingText;
    /**
     * Static monitor, so drawText calls on every instance are serialized with each other; drawJpeg
     * instead synchronizes on its own instance.
     */
    private static Object lock = new Object();
    private boolean saveRequested;

    /**
     * Shared by all instances because it is static; only the first constructor call allocates it,
     * and jpegByteBuffer wraps this same array.
     */
    private static byte[] jpegBytes = null;
    private static ByteBuffer jpegByteBuffer = null;
    private int viewWidth;
    private int viewHeight;
    private String fileSuffix;
    private int displayMode = 1;

    private final int rotationStep = 90;
    /**
     * Degrees, advanced in steps of 90 by rotate(); drawJpeg treats 90 and 270 as a quarter turn,
     * 180 as a half turn and any other value as no turn.
     */
    private int rotation = 0;
    /**
     * Static and reused by scaleBitmap, which resets it before each use.
     */
    private static Matrix scaleMatrix = new Matrix();
    private boolean galleryInsertPending = false;

    /**
     * Decoded frame, handed back to the decoder as the bitmap to reuse on the next drawJpeg call;
     * rotatedBitmap is the destination for quarter-turn frames and is created only once, when it
     * is first needed.
     */
    private Bitmap frameBitmap = null;
    private Bitmap rotatedBitmap = null;

    private boolean active = false;
    double ratio = 1.5;
    private int[] pixels = null;
    /**
     * drawJpeg passes the frame, a destination bitmap (the same bitmap in the 180 case), the frame
     * size and rotation / 90 as the last argument.
     */
    private native static void pixelBufTranspose(Bitmap src, Bitmap dst, int width,
                                                 int height, int mulRotation);
    public final void rotate()
    {
        // The modulo makes repeated calls cycle 0, 90, 180, 270 and back to 0.
        rotation = (rotation + rotationStep) % 360;
    }

    public final void setDisplayMode(int displayMode)
    {
        this.displayMode = displayMode;
    }

    public CameraView(Activity activity, SurfaceView surfaceView)
    {
        this.surfaceView = surfaceView;
        if (jpegBytes == null)
        {
            // Allocated once per process; later instances find the static already set and keep the
            // same array.
            jpegBytes = new byte[960000];
        }
        if (jpegByteBuffer == null)
        {
            jpegByteBuffer = ByteBuffer.wrap(jpegBytes);
        }
        this.surfaceHolder = surfaceView.getHolder();
        // Registers this object so that surfaceCreated, surfaceChanged and surfaceDestroyed are
        // called for this holder.
        this.surfaceHolder.addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setTextSize(20);
        surfaceView.setKeepScreenOn(true);
        this.activity = activity;
    }

    public final void drawFrame(int size, int[] rgb, int imageWidth, int imageHeight, long receiveFPS, long drawFPS)
    {
        try
        {
            this.canvas = this.surfaceHolder.lockCanvas();
            if (this.canvas != null)
            {
                this.canvas.drawColor(Color.BLACK);
                // A new RGB_565 bitmap is built for each frame, so rgb must hold at least
                // imageWidth * imageHeight pixels in rows of stride imageWidth.
                Bitmap view = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565);
                view.setPixels(rgb, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                int drawWidth = view.getWidth();
                int drawHeight = view.getHeight();
                // The subtraction and halving are done in int before the float conversion, so odd
                // differences round toward zero. A 640-wide image on a 1080-wide canvas starts at
                // x = 220, while an image wider than the canvas gets a negative offset and is
                // clipped equally on both sides.
                float sX = (canvas.getWidth() - view.getWidth()) / 2;
                float sY = (canvas.getHeight() - view.getHeight()) / 2;
                canvas.drawBitmap(view, sX, sY, paint);
                // Five statistics lines are stacked 20 pixels apart, starting 100 pixels above the
                // bottom of the canvas.
                canvas.drawText("Receive : " + receiveFPS + "f/s", 10, canvas.getHeight() - 100, paint);
                canvas.drawText("Draw : " + drawFPS + "f/s", 10, canvas.getHeight() - 80, paint);
                canvas.drawText("Size : " + size, 10, canvas.getHeight() - 60, paint);
                canvas.drawText("Picture :" + drawWidth + "*" + drawHeight, 10, canvas.getHeight() - 40, paint);
                canvas.drawText("Screen :" + canvas.getWidth() + "*" + canvas.getHeight(), 10, canvas.getHeight() - 20, paint);
                this.surfaceHolder.unlockCanvasAndPost(this.canvas);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (this.canvas != null)
            {
                this.surfaceHolder.unlockCanvasAndPost(this.canvas);
            }
        }
    }

    /**
     * Fits origin inside newWidth x newHeight while keeping its aspect ratio, by taking the
     * smaller of the two factors: 640x480 into 1080x1920 gives min(1.6875, 4.0) = 1.6875, so the
     * result is 1080x810. oldWidth and oldHeight are also the source region, so they must not
     * exceed the size of origin. The input is returned as is when the sizes match or the factor is
     * exactly 1.
     */
    private static Bitmap scaleBitmap(Bitmap origin, int oldWidth, int oldHeight, int newWidth, int newHeight)
    {
        if (oldWidth != newWidth || oldHeight != newHeight)
        {
            float scaleWidth = (float) newWidth / oldWidth;
            float scaleHeight = (float) newHeight / oldHeight;
            float scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
            if (1f != scale)
            {
                scaleMatrix.reset();
                scaleMatrix.postScale(scale, scale);
                origin = Bitmap.createBitmap(origin, 0, 0, oldWidth, oldHeight, scaleMatrix, false);
            }
        }
        return origin;
    }

    /**
     * Paints a one-pixel black frame in place, so the bitmap has to be mutable.
     */
    private static void drawBorder(Bitmap bitmap)
    {
        int i,j;
        int lastColumn = bitmap.getWidth() - 1;
        int lastRow = bitmap.getHeight() - 1;
        // The first loop paints the full top and bottom rows, corners included, so the side loop
        // can stop before lastRow.
        for (i = 0; i <= lastColumn; i++)
        {
            bitmap.setPixel(i, 0, Color.BLACK);
            bitmap.setPixel(i, lastRow, Color.BLACK);
        }
        for (j = 0; j < lastRow; j++)
        {
            bitmap.setPixel(0, j, Color.BLACK);
            bitmap.setPixel(lastColumn, j, Color.BLACK);
        }
    }

    public final void setFileSuffix(String fileSuffix)
    {
        this.fileSuffix = fileSuffix;
    }

    /**
     * Synchronized on this instance, so two drawJpeg calls on one view never run at once over the
     * reused frameBitmap and rotatedBitmap.
     */
    public synchronized final void drawJpeg(byte[] jpeg, long receiveFPS, long drawFPS)
    {
        try
        {
            this.canvas = this.surfaceHolder.lockCanvas();
            if (this.canvas != null) {
                this.canvas.drawColor(Color.BLACK);
                // Size of the previous frame, or 0x0 on the first call; the decoder gets these
                // with the previous bitmap, and the same values, not the new frame's size, are
                // used below for the transpose, the scaling and the Picture statistic.
                int oldWidth = 0;
                int oldHeight = 0;
                if (frameBitmap != null)
                {
                    oldWidth = frameBitmap.getWidth();
                    oldHeight = frameBitmap.getHeight();
                }
                Bitmap reuseBitmap = frameBitmap;
                JpegDecoder decoder = JpegDecoder.getInstance();
                decoder.prepare(jpeg);
                frameBitmap = decoder.decodeJpeg(jpeg, 0, jpeg.length,
                        reuseBitmap, oldWidth, oldHeight);
                // A failed decode posts the blank black canvas and skips drawing, saving and
                // gallery work, so pending requests wait for a frame that decodes.
                if (null == frameBitmap)
                    surfaceHolder.unlockCanvasAndPost(canvas);
                else
                {
                    Bitmap view;
                    if (rotatedBitmap == null)
                    {
                        // On the very first frame oldWidth is still 0, so the new frame's size is
                        // used; the rotated bitmap gets swapped dimensions, for example 640x480
                        // becomes 480x640.
                        if (oldWidth == 0)
                        {
                            oldWidth = frameBitmap.getWidth();
                            oldHeight = frameBitmap.getHeight();
                        }
                        rotatedBitmap = Bitmap.createBitmap(oldHeight, oldWidth, Bitmap.Config.RGB_565);
                    }
                    view = frameBitmap;
                    // For a quarter turn, width and height are swapped when scaling because the
                    // rotated bitmap has the frame's height as its width.
                    if (90 == rotation || 270 == rotation)
                    {
                        view = rotatedBitmap;
                        pixelBufTranspose(frameBitmap, rotatedBitmap, oldWidth, oldHeight, rotation / 90);
                        view = scaleBitmap(view, oldHeight, oldWidth, this.canvas.getWidth(), this.canvas.getHeight());
                    } else {
                        // For 180 degrees the frame bitmap is passed as both source and
                        // destination, with 2 as the last argument.
                        if (180 == rotation)
                            pixelBufTranspose(frameBitmap, frameBitmap, oldWidth, oldHeight, 2);
                        view = scaleBitmap(view, oldWidth, oldHeight, this.canvas.getWidth(), this.canvas.getHeight());
                    }
                    float sX = (canvas.getWidth() - view.getWidth()) / 2;
                    float sY = (canvas.getHeight() - view.getHeight()) / 2;
                    canvas.drawBitmap(view, sX, sY, paint);
                    // The thumbnail is cut from view, the turned and scaled bitmap, so it matches
                    // what is on screen and not the raw decoded frame.
                    if (saveRequested)
                    {
                        // Save a centered 120x96 thumbnail of the current frame
                        String fileName = MediaStorage.getStoragePath() + this.fileSuffix + ".jpg";
                        int width = view.getWidth();
                        int height = view.getHeight();
                        Matrix matrix = new Matrix();
                        float scale;
                        // Picks the 120:96 crop that fits inside the view, by the smaller ratio. For
                        // example, a 1080x810 view gives min(9, 8.4375), so scale = 8.4375. That
                        // makes the crop 1012x810 at x = (int)67.5 / 2 = 33, y = 0, shrunk by
                        // 1 / 8.4375 to about 120x96.
                        int dw = width - 120;
                        int dh = height - 96;
                        // When one side equals the target exactly, none of the first three tests
                        // hold and scale stays 1; for example, a 120x200 view has dw = 0, giving a
                        // 120x96 crop at x = 0, y = 52.
                        if ((dw > 0 && dh > 0) || (dw < 0 && dh < 0))
                            scale = Math.min(width / 120f, height / 96f);
                        else if (dw < 0)
                            scale = width / 120f;
                        else if (dh < 0)
                            scale = height / 96f;
                        else
                            scale = 1f;
                        int x = (int) (width - 120 * scale) / 2;
                        int y = (int) (height - 96 * scale) / 2;
                        matrix.postScale(1 / scale, 1 / scale); // 长和宽放大缩小的比例
                        Bitmap thumbnail = Bitmap.createBitmap(view, x, y, (int) (120 * scale), (int) (96 * scale), matrix, true);
                        drawBorder(thumbnail);
                        FileOutputStream bitmapOutput = null;
                        try
                        {
                            bitmapOutput = new FileOutputStream(fileName);
                            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bitmapOutput);
                            // The flag is cleared only after compress returns without an
                            // IOException, so a file that cannot be opened is tried again on the
                            // next decoded frame.
                            saveRequested = false;
                        }
                        catch (IOException ex)
                        {
                            ex.printStackTrace();
                        }
                        finally
                        {
                            if (bitmapOutput != null)
                            {
                                try
                                {
                                    bitmapOutput.close();
                                }
                                catch (IOException ioex2)
                                {
                                    ioex2.printStackTrace();
                                }
                            }
                        }
                    }
                    // The flag is cleared whatever the outcome, so each request gets exactly one
                    // insert attempt; success or failure is reported only when the activity is a
                    // CameraActivity.
                    if (galleryInsertPending)
                    {
                        ContentResolver mContentResolver = activity.getContentResolver();
                        String uri = MediaStore.Images.Media.insertImage(mContentResolver, view, activity.getString(R.string.photo_desc), activity.getString(R.string.photo_desc));
                        if (activity instanceof CameraActivity)
                        {
                            if (uri == null)
                                ((CameraActivity) activity).showError(activity.getString(R.string.photo_save_failed));
                            else
                            {
                                ((CameraActivity) activity).showInfo(activity.getString(R.string.photo_info));
                                Uri gl_uri = Uri.parse(uri);
                                // The returned content URI is queried for the stored display name
                                // and file path; the path goes to the media scanner and the name
                                // into the alert.
                                Cursor dbCursor = mContentResolver.query(gl_uri, null, null, null, null);
                                dbCursor.moveToFirst();
                                String fName = dbCursor.getString(dbCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                                String path = dbCursor.getString(dbCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                                dbCursor.close();
                                MediaScannerConnection.scanFile(activity, new String[]{path}, null, null);
                                ((CameraActivity) activity).showAlert(activity.getString(R.string.photo_info, fName));
                            }
                        }
                        galleryInsertPending = false;
                    }
                    // With debug info on, a CameraActivity receives the statistics as one status
                    // string, and any other activity gets them drawn on the canvas as drawFrame
                    // does.
                    if (AppSettings.isDebugInfoEnabled())
                    {
                        if (activity instanceof CameraActivity)
                        {
                            final String status = String.format("Receive : %df/s\nDraw : %df/s\nSize : %d\nPicture : %d*%d\nScreen : %d*%d",
                                    receiveFPS, drawFPS, jpeg.length, oldWidth,
                                    oldHeight, canvas.getWidth(), canvas.getHeight());
                            ((CameraActivity) activity).showStatus(status);
                        }
                        else
                        {
                            canvas.drawText("Receive : " + receiveFPS + "f/s", 10, canvas.getHeight() - 100, paint);
                            canvas.drawText("Draw : " + drawFPS + "f/s", 10, canvas.getHeight() - 80, paint);
                            canvas.drawText("Size : " + jpeg.length, 10, canvas.getHeight() - 60, paint);
                            canvas.drawText("Picture :" + oldWidth + "*" + oldHeight, 10, canvas.getHeight() - 40, paint);
                            canvas.drawText("Screen :" + canvas.getWidth() + "*" + canvas.getHeight(), 10, canvas.getHeight() - 20, paint);
                        }
                    }
                    // Posting comes after the saving and gallery work, so the frame reaches the
                    // screen only once they finish.
                    this.surfaceHolder.unlockCanvasAndPost(this.canvas);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, including one from decoding or from the gallery query, ends here; the
            // locked canvas is still posted so the surface is released.
            e.printStackTrace();
            if (this.canvas != null)
            {
                this.surfaceHolder.unlockCanvasAndPost(this.canvas);
            }
        }
    }

    public final int getRotation()
    {
        return rotation;
    }

    /**
     * Accepts any value; drawJpeg changes the picture only for 90, 180 and 270.
     */
    public final void setRotation(int rotation)
    {
        this.rotation = rotation;
    }

    /**
     * Like requestSaveImage, this only sets a flag that the next drawJpeg call with a decoded
     * frame acts on.
     */
    public final void requestGallerySave()
    {
        this.galleryInsertPending = true;
    }

    public final void requestSaveImage()
    {
        this.saveRequested = true;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
    }

    /**
     * Records the surface view's size and redraws any text that drawText was given before this
     * surface existed.
     */
    public void surfaceCreated(SurfaceHolder holder)
    {
        viewWidth = surfaceView.getWidth();
        viewHeight = surfaceView.getHeight();
        if (pendingText != null)
            drawText(pendingText);
    }

    /**
     * The text is stored first, even if no canvas can be locked, so surfaceCreated can retry. It
     * is drawn in red at size 20 with its baseline starting at the canvas center, so it begins at
     * the middle rather than being centered on it.
     */
    private void drawText(String text)
    {
        pendingText = text;
        synchronized (lock)
        {
            try
            {
                this.canvas = this.surfaceHolder.lockCanvas();
                if (this.canvas != null)
                {
                    canvas.drawText(text, canvas.getWidth() / 2, canvas.getHeight() / 2, paint);
                    this.surfaceHolder.unlockCanvasAndPost(this.canvas);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                if (this.canvas != null)
                {
                    this.surfaceHolder.unlockCanvasAndPost(this.canvas);
                }
            }
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
    }
}

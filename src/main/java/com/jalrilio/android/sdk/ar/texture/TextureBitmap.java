package com.jalrilio.android.sdk.ar.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * This class is a texture which can be used in an OpenGL rendering context
 */
public final class TextureBitmap {

    /**
     * The bitmap
     */
    public Bitmap bitmap = null;

    /**
     * The collection of text overlays to draw on the bitmap
     */
    private ArrayList<TextOverlay> overlays = null;

    /**
     * The height of the bitmap
     */
    public int height = -1;

    /**
     * The width of the bitmap
     */
    public int width = -1;

    /**
     * A list of OpenGL ES texture identifies for the bitmap
     */
    public int[] textureIds = new int[1];

    /**
     * This constructor with a URI and a context immediately loads the bitmap
     * which can be used as a texture in an OpenGL rendering context
     *
     * @param context The context of the application
     * @param uri     The URI of the bitmap to be loaded
     * @param overlays A list of text overlay to draw over the image
     */
    public TextureBitmap(Context context, Uri uri, ArrayList<TextOverlay> overlays) {
        // -1 in textureIds[0] means the texture is not in OpenGL; isLoaded and release depend on
        // it. The constructor only decodes the bitmap and never sets an id.
        textureIds[0] = -1;
        height = -1;
        width = -1;
        loadBitmap(context, uri, overlays);
    }

    /**
     * Method loading the bitmap, and overlays of text if any
     * @param context The context of the application
     * @param uri The URI of the bitmap to be loaded
     * @param overlays The list of text overlays to draw if any
     */
    private void loadBitmap(Context context, Uri uri, ArrayList<TextOverlay> overlays) {
        try {
            InputStream stream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            // If the stream cannot be decoded, decodeStream returns null: the bitmap stays null and
            // width and height stay -1, as after an IOException.
            if (bitmap == null) {
                return;
            }
            // The mutable copy is needed because Canvas only draws into mutable bitmaps.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            height = bitmap.getHeight();
            width = bitmap.getWidth();
            if (overlays != null) {
                for (TextOverlay overlay : overlays) {
                    Bitmap target = bitmap;
                    int targetWidth = target.getWidth();
                    int targetHeight = target.getHeight();
                    // Overlays are drawn in list order, so later ones cover earlier ones.
                    Canvas targetCanvas = new Canvas(target);
                    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    textPaint.setColor(overlay.color);
                    textPaint.setTypeface(overlay.typeface);
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    // textSize is a fraction of the bitmap height, e.g. 0.1 on a 480-pixel-high
                    // image gives 48 px, truncated to int.
                    textPaint.setTextSize((int) (overlay.textSize * targetHeight));
                    Rect textBounds = new Rect();
                    textPaint.getTextBounds(overlay.text, 0, overlay.text.length(), textBounds);
                    float textX = 0;
                    // overlay.x runs from -1 at the left edge through 0 at the centre to 1 at the
                    // right edge, e.g. width 640 and x 0.5 give 480. Alignment 0 centres the text
                    // on that point, 1 ends it there, any other value starts it there.
                    switch (overlay.alignment) {
                        case 0:
                            textX = (targetWidth / 2) + (overlay.x * (targetWidth / 2)) - textBounds.width() / 2;
                            break;
                        case 1:
                            textX = (targetWidth / 2) + (overlay.x * (targetWidth / 2)) - textBounds.width();
                            break;
                        default:
                            textX = (targetWidth / 2) + (overlay.x * (targetWidth / 2));
                            break;
                    }
                    // y maps the same way on height and gives the text baseline, so y 1 puts the
                    // baseline on the bottom edge.
                    float textY = (targetHeight / 2) + (overlay.y * (targetHeight / 2));
                    targetCanvas.drawText(overlay.text, textX, textY, textPaint);
                }
            }
        } catch (IOException e) {
            // After an IOException, width and height stay -1.
        }
    }

    /**
     * Method to check if the texture is loaded
     *
     * @return true if texture currently loaded into OpenGL ES, false otherwise
     */
    public final boolean isLoaded() {
        return textureIds[0] != -1;
    }

    /**
     * Method to free all OpenGL ES resources utilized by this texture
     */
    public final void release() {
        // Once released, the id is -1 again, so a second call does nothing; the bitmap field
        // itself is kept. OpenGL ES calls need the rendering thread with its context current.
        if (isLoaded()) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            textureIds[0] = -1;
            height = -1;
            width = -1;
        }
    }
}

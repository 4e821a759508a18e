/*
 * Has the camera app write a photo to a file under external storage, then reads it back, scales
 * it, optionally adds a watermark, and returns a Base64 JPEG and a Base64 PNG thumbnail joined by
 * a comma. takePhoto must run, and the camera must finish writing, before zoomImage reads the
 * file. The public size and quality fields can be changed before zoomImage.
 */
package com.velvora.android.tools.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.velvora.android.graphics.GraphicHelp;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.kobjects.base64.Base64;

/**
 * 调用摄像头
 */
public class PhotoAction {

    /**
     * 压缩质量
     */
    public int compressQuality = 60;

    // 默认图片缩放尺寸的宽高
    /**
     * 定义缩放图片的宽
     */
    public int zoomWidth = 600;
    /**
     * 定义缩放图片的高
     */
    public int zoomHeight = 800;
    // 略缩图的尺寸默认为150*150
    /**
     * 默认略缩图的宽
     */
    public float smallWidth = 150;
    /**
     * 默认略缩图的高
     */
    public float smallHeight = 150;
    // 相机照片保存的地址
    private String relativeFilePath;
    private Activity activity;
    // 水印
    private String markWord;

    public String getMarkWord() {
        return markWord;
    }

    public void setMarkWord(String markWord) {
        this.markWord = markWord;
    }

    /**
     * relativeFilePath is relative to the external storage root and must contain '/', because
     * takePhoto takes everything before the last slash as the folder: "app/photo/p.jpg" gives
     * "app/photo". Without a slash, substring(0, -1) throws.
     */
    public PhotoAction(String relativeFilePath, Activity activity) {
        this.relativeFilePath = relativeFilePath;
        this.activity = activity;
    }

    /**
     * 调取相机拍照功能
     * 实例化照片并保存在SD卡的指定位置
     */
    public void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File dir = new File(Environment.getExternalStorageDirectory(),
                relativeFilePath.substring(0, relativeFilePath.lastIndexOf("/")));
        boolean mkresult = true;
        // If the folder is missing and cannot be created, a toast is shown and the camera is not
        // launched.
        if (!dir.exists())
            mkresult = dir.mkdirs();
        if (!mkresult) {
            Toast.makeText(activity, "没有写入权限", Toast.LENGTH_LONG).show();
            return;
        }
        // EXTRA_OUTPUT makes the camera write the full image to the same file that zoomImage later
        // reads.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), relativeFilePath)));
        intent.putExtra("android.intent.extra.videoQuality", 1);
        intent.putExtra("return-data", true);
        // The result comes back to the activity with request code 1.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Synchronized so calls on one instance do not overlap. Result format: "<JPEG Base64>,<PNG
     * Base64>".
     */
    public synchronized String zoomImage() {
        StringBuffer photoDatas = new StringBuffer();

        float newWidth = this.zoomWidth;
        float newHeight = this.zoomHeight;
        String filePath = new File(Environment.getExternalStorageDirectory(), relativeFilePath).getAbsolutePath();
        Drawable drawable = Drawable.createFromPath(filePath);
        Bitmap bgimage = GraphicHelp.drawableToBitmap(drawable);
        // 得到图片的宽，高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // 按照固定尺寸等比例缩放，
        // 算出两边的缩放比例，取其中较大的值，使两边都不小于预定的值
        float scaleSize = this.getPostScale(width, height, newWidth, newHeight);
        matrix.postScale(scaleSize, scaleSize);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix,
                true);

        // 水印
        if (markWord != null && markWord.length() > 0) {
            this.waterprint(bitmap, markWord);
        }

        // 得到图片的base64编码数据

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at compressQuality, 60 by default.
        bitmap.compress(Bitmap.CompressFormat.JPEG, this.compressQuality, baos);
        photoDatas.append(Base64.encode(baos.toByteArray()));

        try {
            baos.close();
        } catch (Exception exb) {
            exb.printStackTrace();
        }

        // 生成压缩的略缩图
        matrix = new Matrix();
        // Takes the top-left newWidth by newHeight region of the scaled image; each side is scaled
        // on its own, so with the defaults 150/600 = 0.25 and 150/800 = 0.1875 give a 150x150
        // thumbnail.
        matrix.postScale(smallWidth / newWidth, smallHeight / newHeight);
        Bitmap smallbitmap = Bitmap.createBitmap(bitmap, 0, 0, ((int) newWidth), (int) newHeight,
                matrix, true);

        baos = new ByteArrayOutputStream();
        // PNG is lossless; the quality value 100 does not change its output.
        smallbitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        photoDatas.append(",");
        photoDatas.append(Base64.encode(baos.toByteArray()));

        try {
            baos.close();
        } catch (Exception exc1) {
            exc1.printStackTrace();
        }
        return photoDatas.toString();
    }

    /**
     * Draws on the given bitmap in place, first copying the bitmap onto itself and then adding the
     * text.
     */
    protected void waterprint(Bitmap bitmap, String markWord) {
        // 加水印
        Canvas canvas = new Canvas(bitmap);
        // 先把原始位图绘制上去
        Paint photoPaint = new Paint();
        photoPaint.setDither(true);
        canvas.drawBitmap(bitmap, 0, 0, photoPaint);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        this.setMarkPaint(textPaint);
        textPaint.measureText(markWord);
        drawText(canvas, markWord, textPaint);

    }

    // 在默认位置以默认角度绘制水印文字
    protected void drawText(Canvas canvas, String markWord, Paint textPaint) {
        // With the default text size of 60, the text starts at x=20, y=30 and is rotated 50
        // degrees around that point.
        drawText(canvas, markWord, 20, textPaint.getTextSize() / 2, textPaint, 50);
    }

    // 绘制文字
    protected void drawText(Canvas canvas, String text, float x, float y, Paint paint, float degrees) {
        // Rotates, draws, then rotates back so later drawing on the canvas is not turned; a 0
        // angle skips both rotations.
        if (degrees != 0)
            canvas.rotate(degrees, x, y);
        canvas.drawText(text, x, y, paint);
        if (degrees != 0)
            canvas.rotate(-degrees, x, y);
    }

    // 设置水印样式
    protected void setMarkPaint(Paint textPaint) {
        // setAlpha comes after setColor, so the yellow is drawn at alpha 64 of 255, about a
        // quarter opacity, with a dark gray shadow of radius 3 offset by 1,1.
        textPaint.setTextSize(60);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setColor(Color.YELLOW);
        textPaint.setAlpha(64);
        textPaint.setShadowLayer(3, 1, 1, Color.DKGRAY);
    }


    /**
     * Returns the larger of the two target-to-source ratios, so the scaled image reaches the
     * target size on both sides.
     */
    private float getPostScale(float width, float height, float newWidth, float newHeight) {
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        return scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
    }
}

/*
 * Stand-in for BGAQRCode's scanner view (cn.bingoogolapple.qrcode), which no registry serves.
 * The camera is the device's: this view's "camera" is the image file named by the system
 * property "qrcode.camera.frame" (a picture of a QR code). Scanning decodes that picture with
 * zxing core and hands the text to the delegate; with no camera (the property unset or the file
 * unreadable) the delegate hears onScanQRCodeOpenCameraError.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public abstract class QRCodeView extends RelativeLayout {
    public static final String CAMERA_FRAME_PROPERTY = "qrcode.camera.frame";

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError(Exception e);
    }

    protected Delegate delegate;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File camera;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        String path = System.getProperty(CAMERA_FRAME_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError(new IllegalStateException("no camera: " + path));
            }
            return;
        }
        camera = new File(path);
    }

    public void stopCamera() {
        spotting = false;
        camera = null;
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    /** Decodes one frame from the camera, on a worker thread; the result comes on the main thread. */
    public void startSpot() {
        final File frame = camera;
        if (frame == null || spotting) {
            return;
        }
        spotting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] picture = Files.readAllBytes(frame.toPath());
                    bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                } catch (IOException ignored) {
                }
                final String text = bitmap == null ? null : processBitmapData(bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!spotting) {
                            return;
                        }
                        spotting = false;
                        if (delegate != null) {
                            delegate.onScanQRCodeSuccess(text);
                        }
                    }
                });
            }
        }).start();
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    protected abstract String processBitmapData(Bitmap bitmap);
}

// Stand-in for the BGAQRCode Android library's QRCodeView (not served by any registry): the
// camera scanner view. It opens the back camera through android.hardware.Camera, shows the
// preview on a SurfaceView, and while spotting passes every preview frame (NV21) to
// decodePreviewFrame, which asks the subclass to decode it and hands the text to the Delegate on
// the main thread. A camera that cannot be opened is reported through
// Delegate.onScanQRCodeOpenCameraError().
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback {

    /** Callbacks of the scanner; each is called on the main thread. */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    /** Mean luminance (0..255) below which the surroundings count as dark. */
    private static final int DARK_LUMINANCE = 60;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView surfaceView;
    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private Camera camera;
    private SurfaceHolder readySurface;
    private int previewWidth;
    private int previewHeight;
    private volatile boolean spotting;
    private Boolean lastDark;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                readySurface = holder;
                if (camera != null)
                    startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                readySurface = null;
                if (camera != null) {
                    try {
                        camera.stopPreview();
                    } catch (RuntimeException e) {
                        // nothing to stop
                    }
                }
            }
        });
        scanBoxView = new ScanBoxView(context);
        scanBoxView.setVisibility(View.GONE);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /** Opens the back camera and starts the preview; recognition waits for startSpot. */
    public void startCamera() {
        if (camera != null)
            return;
        int cameraId = -1;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            postCameraError();
            return;
        }
        try {
            configureCamera(cameraId);
        } catch (RuntimeException e) {
            // the camera still previews with its own defaults
        }
        if (!startPreview()) {
            releaseCamera();
            postCameraError();
        }
    }

    /** Stops the preview, releases the camera and hides the scan box. */
    public void stopCamera() {
        spotting = false;
        scanBoxView.setVisibility(View.GONE);
        releaseCamera();
    }

    public void startSpot() {
        spotting = true;
    }

    public void startSpotAndShowRect() {
        startSpot();
        scanBoxView.setVisibility(View.VISIBLE);
    }

    public void stopSpot() {
        spotting = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        decodePreviewFrame(data, previewWidth, previewHeight);
    }

    /**
     * Decodes one NV21 preview frame of the given size. While spotting, it reports a change of
     * ambient brightness and, when the frame holds a code, hands the text to the delegate's
     * success callback and returns it. Returns null when not spotting or when nothing is found.
     */
    public String decodePreviewFrame(byte[] data, int width, int height) {
        if (!spotting || data == null || width <= 0 || height <= 0 || data.length < width * height)
            return null;
        checkBrightness(data, width, height);
        final String text = decodeFrame(data, width, height);
        if (text == null)
            return null;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (spotting && delegate != null)
                    delegate.onScanQRCodeSuccess(text);
            }
        });
        return text;
    }

    /** Decodes the luminance plane of one frame; null when it holds no readable code. */
    protected abstract String decodeFrame(byte[] data, int width, int height);

    @Override
    protected void onDetachedFromWindow() {
        stopCamera();
        super.onDetachedFromWindow();
    }

    private void configureCamera(int cameraId) {
        int sensorOrientation = 90;
        if (cameraId >= 0) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            sensorOrientation = info.orientation;
        }
        int displayDegrees = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            switch (wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90: displayDegrees = 90; break;
                case Surface.ROTATION_180: displayDegrees = 180; break;
                case Surface.ROTATION_270: displayDegrees = 270; break;
                default: displayDegrees = 0;
            }
        }
        camera.setDisplayOrientation((sensorOrientation - displayDegrees + 360) % 360);

        Camera.Parameters params = camera.getParameters();
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(params);
        }
    }

    /** (Re)starts the preview with this view as the frame callback; false if the camera failed. */
    private boolean startPreview() {
        try {
            camera.stopPreview();
            if (readySurface != null)
                camera.setPreviewDisplay(readySurface);
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (size != null) {
                previewWidth = size.width;
                previewHeight = size.height;
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void releaseCamera() {
        if (camera == null)
            return;
        Camera c = camera;
        camera = null;
        try {
            c.setPreviewCallback(null);
            c.stopPreview();
        } catch (RuntimeException e) {
            // already stopped
        }
        c.release();
    }

    private void checkBrightness(byte[] data, int width, int height) {
        long sum = 0;
        int count = 0;
        int step = 16;
        for (int i = 0; i < width * height; i += step) {
            sum += data[i] & 0xff;
            count++;
        }
        final boolean dark = count > 0 && sum / count < DARK_LUMINANCE;
        if (lastDark != null && lastDark == dark)
            return;
        lastDark = dark;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null)
                    delegate.onCameraAmbientBrightnessChanged(dark);
            }
        });
    }

    private void postCameraError() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null)
                    delegate.onScanQRCodeOpenCameraError();
            }
        });
    }

    private void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper())
            r.run();
        else
            mainHandler.post(r);
    }
}

/*
 * Shows a live camera preview on a SurfaceView and takes still pictures. The surface callbacks
 * open the camera when the surface appears and release it when the surface goes away. The open
 * itself runs on the calling thread. initCamere's worker thread then picks the preview and picture
 * sizes, resizes this view to the preview's aspect ratio, sets the orientation and starts the
 * preview. cameraPhoto runs auto focus, and the focus callback takes the picture; results go to
 * the registered CameraInterface and the preview restarts after each picture. The camera field is
 * shared by the UI thread, the worker thread and the camera callbacks, and is null while no camera
 * is open.
 */
package com.quasanix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.quasanix.app.R;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.AlertUtils.OnClickListenerDialog;
import com.quasanix.utils.PhoneUtils;
import com.quasanix.utils.ResouceUtils;
import com.quasanix.utils.ScreenUtils;

import java.util.Iterator;
import java.util.List;

import maybug.architecture.utils.LogUtils;
import maybug.architecture.utils.UnifiedFileUtils;

@SuppressLint("InlinedApi")
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Shared by every instance, so a change affects the next sizing of any CameraView. True fits
     * the preview inside the view's first read size; false grows one side so the preview covers
     * it.
     */
    public static boolean isScaleMinForCamera = true;
    protected final static int MAX_WIDTH = ScreenUtils.getScreenWidth();
    protected final static int MAX_HEIGHT = ScreenUtils.getScreenHeight();
    private SurfaceHolder holder;
    /**
     * The open camera, or null when none is open. Methods check it for null before use, except the
     * worker thread, which uses its own captured reference.
     */
    private Camera camera;
    /**
     * Passed straight to Camera.open and getCameraInfo as the camera id; changeCamera switches it
     * between the two facing constants.
     */
    private int openId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private CameraInterface cameraInterface;
    /**
     * Cached view size used for fitting; zero means it has not yet been read from the view.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraView(Context context) {
        super(context);
        init();
    }

    /**
     * Registers this view as its own surface callback, so opening and releasing the camera follow
     * the surface lifetime. A tap on the view asks for focus without taking a picture.
     */
    private void init() {
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                autoFocus(null);
            }
        });
    }

    /**
     * Capture goes through focus: the picture is taken inside autoFocusCallBack once focusing
     * ends. Without a mounted SD card only a toast is shown and the camera is not touched.
     */
    public void cameraPhoto() {
        if (UnifiedFileUtils.hasSDCardMounted()) {
            autoFocus(autoFocusCallBack);
        } else {
            AlertUtils.showToast(getContext(), ResouceUtils.getString(R.string.mm_sd));
        }
    }

    public void setCameraInterface(CameraInterface cameraInterface) {
        this.cameraInterface = cameraInterface;
    }

    /**
     * The open camera is released first, then openId flips between front and back, and the camera
     * is opened and configured again. Any other openId value is left as it is and reopened.
     * Exceptions are only logged.
     */
    public void changeCamera() {
        try {
            releaseCamera();
            if (openId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                openId = Camera.CameraInfo.CAMERA_FACING_BACK;
            } else if (openId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                openId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
            initCamere();
        } catch (Exception e) {
            LogUtils.defaultLog(e);
        }
    }

    /**
     * Does nothing when already on the back camera, so the camera is not reopened needlessly.
     */
    public void changeToBackCamera() {
        if (openId != Camera.CameraInfo.CAMERA_FACING_BACK) {
            changeCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Both this callback and surfaceCreated open the camera only while none is open, so when
        // both arrive the camera starts once.
        if (camera == null) {
            initCamere();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            initCamere();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here means the next surfaceCreated opens a fresh camera.
        releaseCamera();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void releaseCamera() {
        // stopPreview and release sit in separate try blocks so release still runs when
        // stopPreview throws. The field is cleared either way, so later calls see no camera.
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                LogUtils.defaultLog(e);
            }
            try {
                camera.release();
            } catch (Exception e) {
                LogUtils.defaultLog(e);
            }
            camera = null;
        }
    }

    private void initCamere() {
        try {
            // A failed open is only logged and leaves camera unchanged; every caller has made it
            // null before this point.
            camera = Camera.open(openId);
        } catch (Exception e) {
            LogUtils.defaultLog(e);
        }
        // The camera is set up on a worker thread. Any failure here on the camera still in use,
        // including a null camera after a failed open, ends in the error dialog.
        final Camera cam = camera;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Camera.Parameters param = cam.getParameters();
                    int bestPreviewWidth = 0;
                    int bestPreviewHeight = 0;
                    List<Size> sizePreviewList = param.getSupportedPreviewSizes();
                    // The preview search runs only when more than one size is reported. A size is
                    // taken only when both its width and height exceed the current best and its
                    // width is at most the screen height, so the result depends on list order. For
                    // 1280x720, 1920x1080, 1440x1080 on a screen at least 1920 tall, the scan ends
                    // on 1920x1080; 1440x1080 is skipped because its height is not larger.
                    if (sizePreviewList.size() > 1) {
                        for (Iterator<Size> itorPreview = sizePreviewList.iterator(); itorPreview.hasNext();) {
                            android.hardware.Camera.Size cur = itorPreview.next();
                            if (cur.width > bestPreviewWidth && cur.height > bestPreviewHeight &&
                                        cur.width <= MAX_HEIGHT) {
                                bestPreviewWidth = cur.width;
                                bestPreviewHeight = cur.height;
                            }
                        }
                        if (bestPreviewWidth != 0 && bestPreviewHeight != 0) {
                            param.setPreviewSize(bestPreviewWidth, bestPreviewHeight);
                            // The size is read from the view only while unset. Later calls, such
                            // as after a camera switch, start from that first size.
                            if (viewWidth <= 0) {
                                viewWidth = getWidth();
                            }
                            if (viewHeight <= 0) {
                                viewHeight = getHeight();
                            }
                            // scaleBest is the preview's height over width and is compared with
                            // the view's width over height, so a landscape preview size is matched
                            // against a portrait view. Example: a 1080x1800 view gives scaleReal
                            // 0.6 against 0.5625 for 1920x1080. With isScaleMinForCamera the width
                            // shrinks to 1800*0.5625 = 1012 to fit inside; otherwise the height
                            // grows to 1080/0.5625 = 1920 to cover. Equal ratios leave the size
                            // unchanged.
                            float scaleBest = bestPreviewHeight * 1.0f / bestPreviewWidth;
                            int fitWidth = viewWidth;
                            int fitHeight = viewHeight;
                            float scaleReal = viewWidth * 1.0f / viewHeight;
                            if (isScaleMinForCamera) {
                                if (scaleReal > scaleBest) {
                                    fitWidth = (int) (viewHeight * scaleBest);
                                } else if (scaleReal < scaleBest) {
                                    fitHeight = (int) (viewWidth / scaleBest);
                                }
                            } else {
                                if (scaleReal > scaleBest) {
                                    fitHeight = (int) (viewWidth / scaleBest);
                                } else if (scaleReal < scaleBest) {
                                    fitWidth = (int) (viewHeight * scaleBest);
                                }
                            }
                            // The cast requires a RelativeLayout parent. Only existing params get
                            // the centering rule; new ones are created with the size alone.
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
                            if (lp == null) {
                                lp = new RelativeLayout.LayoutParams(fitWidth, fitHeight);
                            } else {
                                lp.width = fitWidth;
                                lp.height = fitHeight;
                                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                            }
                            // The layout change is posted to the UI thread through the owning
                            // Activity, so the context must be an Activity.
                            final RelativeLayout.LayoutParams copylp = lp;
                            ((Activity) getContext()).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    setLayoutParams(copylp);
                                }
                            });
                        }
                    }

                    int bestPictureWidth = 0;
                    int bestPictureHeight = 0;
                    List<Size> sizePictureList = param.getSupportedPictureSizes();
                    // The same order-dependent scan as for the preview, without the screen bound,
                    // and again skipped when only one size is listed.
                    if (sizePictureList.size() > 1) {
                        for (Iterator<Size> itorPicture = sizePictureList.iterator(); itorPicture.hasNext();) {
                            android.hardware.Camera.Size cur = itorPicture.next();
                            if (cur.width > bestPictureWidth && cur.height > bestPictureHeight) {
                                bestPictureWidth = cur.width;
                                bestPictureHeight = cur.height;
                                LogUtils.defaultLog("bestPictureWidth = " + bestPictureWidth + ", bestPictureHeight = " +
                                        bestPictureHeight);
                            }
                        }
                        if (bestPictureWidth != 0 && bestPictureHeight != 0) {
                            param.setPictureSize(bestPictureWidth, bestPictureHeight);
                        }
                    }

                    param.setJpegQuality(100);

                    try {
                        // An orientation failure is logged, and the rest of the setup continues
                        // without setting the display orientation.
                        int degrees = getOritation(getContext(), openId);
                        cam.setDisplayOrientation(degrees);
                    } catch (Exception e) {
                        LogUtils.defaultLog(e);
                    }

                    // Parameters are applied before the preview display is attached and the
                    // preview started. Any exception from here on goes to the catch below.
                    cam.setParameters(param);
                    cam.setPreviewDisplay(holder);
                    cam.startPreview();
                    autoFocus(null);

                } catch (Exception e) {
                    if (cam == camera) {
                        openCameraErro();
                    }
                    LogUtils.defaultLog(e);
                }
            }
        }).start();

    }

    /**
     * Serves both tap focus, with a null callback, and capture. A failure to start focusing shows
     * a toast instead of throwing.
     */
    private void autoFocus(AutoFocusCallback cb) {
        if (camera != null) {
            try {
                camera.autoFocus(cb);

            } catch (Exception e) {
                AlertUtils.showToast(getContext(), ResouceUtils.getString(R.string.mm_camera_focus));
            }
        }
    }

    private void openCameraErro() {
        // Called from the worker thread, so the dialog is posted to the UI thread; nothing is
        // shown unless the context is an Activity. Cancel only closes the dialog, while confirm
        // also calls PhoneUtils.openApplicationManage.
        final Context context = getContext();
        if (context != null && context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AlertUtils.showDialog(context, 0, "", ResouceUtils.getString(R.string.mm_camera_erro),
                            ResouceUtils.getString(R.string.mm_cancle), ResouceUtils.getString(R.string.mm_sure),
                            new OnClickListenerDialog() {

                                @Override
                                public void onClick(Dialog dialog, View item, String etText, boolean cbSelect) {
                                    dialog.dismiss();
                                }
                            }, new OnClickListenerDialog() {

                                @Override
                                public void onClick(Dialog dialog, View item, String etText, boolean cbSelect) {
                                    dialog.dismiss();
                                    PhoneUtils.openApplicationManage(context);
                                }
                            }, false, 0);
                }
            });
        }

    }

    private AutoFocusCallback autoFocusCallBack = new AutoFocusCallback() {

        // Runs once focusing ends, and takes the picture even when success is false. The listener
        // is told first, then the parameters are read and written back. Next the picture is taken
        // with a shutter callback, a JPEG callback and no raw callback, and focus is cancelled.
        // Each step has its own try, so a failure in one does not stop the rest. The camera
        // argument shadows the field.
        @Override
        public void onAutoFocus(boolean success, Camera camera) {

            if (cameraInterface != null) {
                cameraInterface.onAutoFocus(success, camera);
            }

            try {
                Camera.Parameters params = camera.getParameters();
                camera.setParameters(params);
            } catch (Exception e) {
                LogUtils.defaultLog(e);
            }

            try {
                camera.takePicture(shutterCallback, null, pictureCallback);
            } catch (Exception e) {
                LogUtils.defaultLog(e);
            }

            try {
                camera.cancelAutoFocus();
            } catch (Exception e) {
                LogUtils.defaultLog(e);
            }
        }
    };

    ShutterCallback shutterCallback = new ShutterCallback() {

        @Override
        public void onShutter() {
            if (cameraInterface != null) {
                cameraInterface.onShutter();
            }
        }
    };

    PictureCallback pictureCallback = new PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (cameraInterface != null) {
                cameraInterface.onPictureTaken(data, camera);
            }
            startCamera();
        }
    };

    /**
     * 重新启动摄像头
     */
    private void startCamera() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    /**
     * 重新计算surfaceview方向
     *
     * @param context
     * @param cameraId 打开的摄像头
     * @return
     */
    public static final int getOritation(Context context, int cameraId) {
        // Needs an Activity context, because getDispalyRotation reads the rotation from its window
        // manager.
        int rotation = getDispalyRotation(context);
        return getDisplayOritation(rotation, cameraId);
    }

    /**
     * 获取显示方向
     *
     * @param degrees
     * @param cameraId 打开的摄像头
     * @return
     */
    public static final int getDisplayOritation(int degrees, int cameraId) {
        int result;
        // If cameraId is not below the camera count, info keeps its default field values, facing 0
        // (back) and orientation 0.
        int numberOfCameras = Camera.getNumberOfCameras();
        CameraInfo info = new CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            if (i == cameraId) {
                Camera.getCameraInfo(i, info);
                break;
            }
        }
        // Example: a front camera mounted at 270 with rotation 0 gives 270, which (360-270)%360
        // turns into 90. A back camera mounted at 90 with rotation 90 gives (90-90+360)%360 = 0.
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else {
            // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * 获取屏幕方向
     *
     * @param context
     * @return
     */
    public static final int getDispalyRotation(Context context) {
        int angle = 0;
        // Requires an Activity context. The four rotation constants map to degrees, and any other
        // value falls through as 0.
        int rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                angle = 0;
                break;
            case Surface.ROTATION_90:
                angle = 90;
                break;
            case Surface.ROTATION_180:
                angle = 180;
                break;
            case Surface.ROTATION_270:
                angle = 270;
                break;
            default:
                break;
        }
        return angle;
    }

    /**
     * The listener set through setCameraInterface. All three methods are reached only from a
     * cameraPhoto capture, in the order focus, shutter, picture.
     */
    public interface CameraInterface {
        public void onAutoFocus(boolean success, Camera camera);

        public void onShutter();

        public void onPictureTaken(byte[] data, Camera camera);
    }

}

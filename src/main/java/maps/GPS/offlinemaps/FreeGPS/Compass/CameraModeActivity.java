/*
 * The preview can start from onResume, surfaceCreated or a granted permission, whichever comes
 * last, because each needs the other two; the guard in startPreview makes the earlier calls return
 * without effect. onPause, surfaceDestroyed and any failure in startPreview go through
 * stopPreview, which releases the camera and nulls it so a later start can open it again.
 */
package maps.GPS.offlinemaps.FreeGPS.Compass;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.io.IOException;

import maps.GPS.offlinemaps.FreeGPS.R;

/**
 * Camera mode: the live heading on a see-through dial over the back camera's preview. The camera
 * permission is asked for when it is missing; the preview runs while the screen is in front.
 */
public class CameraModeActivity extends HeadingActivity implements SurfaceHolder.Callback {
    private static final int CAMERA_REQUEST = 1;
    Camera camera;
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDial(R.layout.activity_camera_mode);
        SurfaceView surfaceView = findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPreview();
    }

    /**
     * Opens the camera onto the preview surface once both the surface and the permission exist.
     */
    private void startPreview() {
        // A non-null camera means it is already open, so repeated calls never open it twice.
        if (camera != null || holder == null
                || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open returns null on a device with no back-facing camera.
            if (camera == null) {
                return;
            }
            // The preview is turned a fixed 90° clockwise, whatever the device's rotation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.d("CAMERA_MODE", "Camera unavailable", e);
            stopPreview();
        }
    }

    private void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startPreview();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
        stopPreview();
        // Clearing holder stops startPreview from using a surface that is gone until
        // surfaceCreated brings a new one.
        holder = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST) {
            // grantResults is empty when the request is cancelled, which is treated as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startPreview();
            } else {
                Toast.makeText(this, R.string.compass_require_cam_permission, Toast.LENGTH_LONG).show();
            }
        }
    }
}

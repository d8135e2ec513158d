/*
 * Keeps a process-wide list of camera specs, filled by initCameras and then searched by
 * getBackCamera and getFrontCamera. On API 21 and later the list comes from Camera2Probe. On older
 * releases each camera is opened through the legacy Camera API to read its picture sizes. Each
 * spec holds the lens direction and the largest size found.
 */
package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class CameraList {

  /**
   * Null until initCameras succeeds; the getters then throw a NullPointerException in their loop,
   * catch it and return null. A failed initCameras leaves the previous value in place.
   */
  private static List<CameraSpec> cameras;

  public static void initCameras(Context context) {
    try {
      cameras = queryCameras(context);
    } catch (Exception e) {
    }
  }

  public static CameraSpec getBackCamera() {
    try {
      for(CameraSpec cameraSpec : cameras) {
        // The first match in probe order wins, so a camera with pixel count 0 never hides a later
        // usable one.
        if(cameraSpec.getPixelCount() > 0 && !cameraSpec.isFrontFacing()) {
          return cameraSpec;
        }
      }
      return null;
    } catch(Exception e) {
      return null;
    }
  }

  public static CameraSpec getFrontCamera() {
    try {
      for(CameraSpec cameraSpec : cameras) {
        if(cameraSpec.getPixelCount() > 0 && cameraSpec.isFrontFacing()) {
          return cameraSpec;
        }
      }
      return null;
    } catch(Exception e) {
      return null;
    }
  }

  @SuppressWarnings("deprecation")
  private static List<CameraSpec> queryCameras(Context context) {
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      return Camera2Probe.queryCamera2Infos(context);
    } else {
      List<CameraSpec> specs = new ArrayList<>();
      try {
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        for(int i = 0; i < cameraCount; i++) {
          Camera.getCameraInfo(i, cameraInfo);

          CameraSpec spec = new CameraSpec();
          if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            spec.setFrontFacing(true);
          }

          // The camera has to be opened to read its parameters and is released before the sizes
          // are scanned. An exception here ends the loop and keeps the specs already added.
          Camera camera = Camera.open(i);
          camera.cancelAutoFocus();

          List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
          camera.release();

          if(sizes.size() > 0) {
            // keep the largest picture size
            for(Camera.Size size : sizes) {
              // Strict less-than keeps the first of equal areas; 4000x3000 (12,000,000) wins over
              // a later 4160x2880 (11,980,800).
              if(spec.getPixelCount() < size.width * size.height) {
                spec.setPixelCount(size.width * size.height);
                spec.setWidth(size.width);
                spec.setHeight(size.height);
              }
            }

            specs.add(spec);
          }
        }
      } catch(Exception e) {
      }

      return specs;
    }
  }

  /**
   * Width, height and pixel count stay 0 until a size is set, and the lookups treat pixel count 0
   * as no usable camera.
   */
  public static class CameraSpec {
    private int width = 0;
    private int height = 0;
    private int pixelCount = 0;
    private boolean frontFacing = false;

    public void setFrontFacing(boolean frontFacing) {
      this.frontFacing = frontFacing;
    }

    public void setWidth(int width) {
      this.width = width;
    }

    public void setHeight(int height) {
      this.height = height;
    }

    public void setPixelCount(int pixelCount) {
      this.pixelCount = pixelCount;
    }

    public int getWidth() {
      return this.width;
    }

    public int getHeight() {
      return this.height;
    }

    public int getPixelCount() {
      return this.pixelCount;
    }

    public boolean isFrontFacing() {
      return this.frontFacing;
    }
  }
}

/*
 * Builds a list of camera specs through the camera2 service, one for each camera that reports a
 * lens direction other than external and has a stream configuration map. For each, it records
 * whether the lens faces front and the largest JPEG output size. CameraList's lookups later use
 * these specs to pick a back or front camera.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

public class Camera2Probe {
  @SuppressLint("NewApi")
  public static List<CameraList.CameraSpec> queryCamera2Infos(Context context) {
    List<CameraList.CameraSpec> cameraSpecs = new ArrayList<>();

    // The catch sits outside the loop, so an exception on one camera stops the probing of every
    // later one and returns only the specs gathered so far.
    try {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        for(String id : cameraManager.getCameraIdList()) {
          CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);

          CameraList.CameraSpec cameraSpec = new CameraList.CameraSpec();

          Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
          if(facing != null && facing != CameraCharacteristics.LENS_FACING_EXTERNAL) {
            if(facing == CameraCharacteristics.LENS_FACING_FRONT) {
              cameraSpec.setFrontFacing(true);
            }

            StreamConfigurationMap configurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if(configurationMap != null) {
              Size[] sizes = configurationMap.getOutputSizes(ImageFormat.JPEG);
              if(sizes.length > 0) {
                for(Size size : sizes) {
                  if(cameraSpec.getPixelCount() < size.getWidth() * size.getHeight()) {
                    cameraSpec.setPixelCount(size.getWidth() * size.getHeight());
                    cameraSpec.setWidth(size.getWidth());
                    cameraSpec.setHeight(size.getHeight());
                  }
                }
              }

              // Added even when no JPEG size was found; its pixel count then stays 0, which
              // CameraList's getters pass over.
              cameraSpecs.add(cameraSpec);
            }
          }
        }
      }
    } catch (Exception e) {
      // ignore
    }

    return cameraSpecs;
  }
}

/*
 * Names the two directions a camera can face: back or front.
 */
package com.google.zxing.client.android.camera.open;

public enum CameraFacing {
	  BACK, FRONT
	}

/* Stand-in for ARCore's Coordinates2d: the spaces that Frame.transformCoordinates2d maps between. */
package com.google.ar.core;

public enum Coordinates2d { OPENGL_NORMALIZED_DEVICE_COORDINATES, TEXTURE_NORMALIZED }

/*
 * Stand-in for ARCore's AugmentedImageDatabase: the reference images that a session is to find.
 * It finds none; like ARCore it refuses an image of less than 300 pixels on a side.
 */
package com.google.ar.core;

import android.graphics.Bitmap;

import com.google.ar.core.exceptions.ImageInsufficientQualityException;

public class AugmentedImageDatabase {
    private int imageCount;

    public AugmentedImageDatabase(Session session) {
    }

    /** The image's index in the database. */
    public int addImage(String name, Bitmap image, float widthInMeters) throws ImageInsufficientQualityException {
        if (image.getWidth() < 300 || image.getHeight() < 300) {
            throw new ImageInsufficientQualityException("Image " + name + " has too few features");
        }
        return imageCount++;
    }

    public int getNumImages() {
        return imageCount;
    }
}

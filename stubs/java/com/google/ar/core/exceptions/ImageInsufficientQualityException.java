/* Stand-in for ARCore's exception: a reference image has too few features to be found. */
package com.google.ar.core.exceptions;

public class ImageInsufficientQualityException extends Exception {

    public ImageInsufficientQualityException(String message) {
        super(message);
    }
}

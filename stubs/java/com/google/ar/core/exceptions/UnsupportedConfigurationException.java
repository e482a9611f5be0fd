/* Stand-in for ARCore's exception: a session was configured with a mode that the device does not support. */
package com.google.ar.core.exceptions;

public class UnsupportedConfigurationException extends RuntimeException {

    public UnsupportedConfigurationException(String message) {
        super(message);
    }
}

/* Stand-in for ARCore's exception: a session was asked for on a device that ARCore does not support. */
package com.google.ar.core.exceptions;

public class UnavailableDeviceNotCompatibleException extends Exception {
}

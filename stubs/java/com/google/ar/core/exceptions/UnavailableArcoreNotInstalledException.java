/* Stand-in for ARCore's exception: a session was asked for while ARCore is not installed. */
package com.google.ar.core.exceptions;

public class UnavailableArcoreNotInstalledException extends Exception {
}

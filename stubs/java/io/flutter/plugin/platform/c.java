/*
 * Stand-in for a class of Flutter's io.flutter.plugin.platform package, under the name c that the
 * app's shrunk build gives it. There is no platform view machinery here: h does nothing.
 */
package io.flutter.plugin.platform;

public class c {

    public void h(boolean value) {
    }
}

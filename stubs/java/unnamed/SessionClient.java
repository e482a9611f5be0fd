/*
 * Stand-in for media3's MediaSession.ControllerInfo, the controller that asks a session service
 * for a session: the stand-in service knows nothing of its callers.
 */
package unnamed;

public final class SessionClient {
}

package unnamed;

/** The media notification's listener on the controller of one session: the session, and the controller it disconnects there. */
public final class MediaSessionCommandListener {
    public final ControllerSession service;
    public final MediaRequest controllerInfo;

    public MediaSessionCommandListener(ControllerSession service, MediaRequest controllerInfo) {
        this.service = service;
        this.controllerInfo = controllerInfo;
    }
}

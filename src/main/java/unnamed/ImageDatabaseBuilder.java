package unnamed;

import com.google.ar.core.AugmentedImageDatabase;
import com.google.ar.core.Config;
import com.google.ar.core.Session;

import com.google.ar.core.exceptions.ImageInsufficientQualityException;

import java.util.List;

/** Makes an ARCore database of reference images and puts it in an AR session's configuration. */
public final class ImageDatabaseBuilder {
    public final Session session;
    /** The session's configuration, which keeps its other modes when the database changes. */
    public final Config config;

    public ImageDatabaseBuilder(Session session, Config config) {
        this.session = session;
        this.config = config;
    }

    /** ImageInsufficientQualityException when ARCore cannot use one of the images. */
    public AugmentedImageDatabase build(List<ReferenceImage> images) throws ImageInsufficientQualityException {
        AugmentedImageDatabase database = new AugmentedImageDatabase(session);
        for (ReferenceImage image : images) {
            database.addImage(image.name, image.bitmap, image.widthMeters);
        }
        return database;
    }

    public void install(Session session, AugmentedImageDatabase database) {
        session.configure(config.setAugmentedImageDatabase(database));
    }
}

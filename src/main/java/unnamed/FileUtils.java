package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/** File helpers. */
public final class FileUtils {

    private FileUtils() {
    }

    /** Writes bytes to file, replacing what it held. */
    public static void writeAll(File file, byte[] bytes) throws IOException {
        Files.write(file.toPath(), bytes);
    }

    /**
     * Copies source to target, making target's directories; an existing target is not overwritten
     * (FileAlreadyExistsException). The last argument is the value that the compiled callers pass
     * for the default arguments; nothing depends on it.
     */
    public static File copyFile(File source, File target, int defaults) {
        try {
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.copy(source.toPath(), target.toPath());
            return target;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

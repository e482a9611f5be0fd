/*
 * Static factories that construct Android platform objects directly: a MediaSession from a
 * context, tag and Bundle, a SurfaceControl.Transaction, and a WindowInsets.Builder that starts
 * either empty or from existing insets.
 */
package unnamed;

import android.content.Context;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.view.SurfaceControl;
import android.view.WindowInsets;

public abstract class PlatformFactory {
  public static MediaSession createMediaSession(Context context, String tag, Bundle sessionInfo) {
    return new MediaSession(context, tag, sessionInfo);
  }
  
  public static SurfaceControl.Transaction createSurfaceTransaction() {
    return new SurfaceControl.Transaction();
  }
  
  public static WindowInsets.Builder createWindowInsetsBuilder() {
    return new WindowInsets.Builder();
  }
  
  public static WindowInsets.Builder createWindowInsetsBuilderFrom(WindowInsets insets) {
    return new WindowInsets.Builder(insets);
  }
  
  /**
   * Has an empty body and no effect.
   */
  public static void doNothing() {}
}

/*
 * Starts a MediaPlayer once it is prepared, deciding from an options map read at that moment.
 */
package unnamed;

import android.media.MediaPlayer;

import java.util.Map;

public final class AutoplayListener implements MediaPlayer.OnPreparedListener {
   public final Map options;

   public AutoplayListener(Map options) {
      this.options = options;
   }

   @Override
   public final void onPrepared(MediaPlayer player) {
      Map options = this.options;
      boolean shouldStart;
      // Playback starts unless "autoplay" is explicitly false
      if (options != null) {
         // A missing key or any value not equal to Boolean.FALSE still starts playback.
         if (!GeneralUtils.equalsNullSafe(options.get("autoplay"), Boolean.FALSE)) {
            shouldStart = true;
         } else {
            shouldStart = false;
         }
      } else {
         // With no map at all, playback starts.
         shouldStart = true;
      }

      if (shouldStart) {
         player.start();
      }

   }
}

package unnamed;

import android.view.View;

/**
 * Predicate for selecting views.
 */
public interface ViewPredicate {
  /**
   * Returns true if this view should be considered.
   */
  public boolean matches(View view);
}

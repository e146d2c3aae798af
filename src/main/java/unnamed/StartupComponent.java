package unnamed;

import android.content.Context;

import java.util.List;

/** A component that PoolShotHelper kind 0 creates once its dependencies are created. */
public interface StartupComponent {
    Object create(Context context);

    /**
     * Classes to create first; a cycle among them is reported as an error.
     */
    List dependencies();
}

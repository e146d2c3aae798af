package unnamed;

import com.poolvip.MainActivity;

/** Posted to the main thread to put a message on the status line. Kind 9: no shot was found. */
public final class StatusMessage implements Runnable {
    public final int kind;
    public final PoolShotHelper helper;

    public StatusMessage(int kind, PoolShotHelper helper) {
        this.kind = kind;
        this.helper = helper;
    }

    @Override
    public void run() {
        // Other kinds change nothing. helper.owner must be the MainActivity, or the cast throws.
        if (kind == 9) {
            ((MainActivity) helper.owner).statusText.setText("Nenhuma tacada possível");
        }
    }
}

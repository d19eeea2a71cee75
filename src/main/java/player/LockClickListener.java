/*
 * Callback given the view and the new lock state each time the lock toggles.
 */
package player;

import android.view.View;

public interface LockClickListener {
    void onLockStateChanged(View view, boolean lock);
}

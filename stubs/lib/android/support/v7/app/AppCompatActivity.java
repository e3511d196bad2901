// Stand-in for the support library's AppCompatActivity (not served here): the framework's Activity.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    /**
     * Gives the framework ActionBar; the support library gives its own ActionBar type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}

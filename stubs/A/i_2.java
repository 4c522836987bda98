// Stand-in for an R8-renamed androidx class that no registry serves: lets the window use the display cutout's
// short edges.
package A;

import android.view.WindowManager;

public final class i_2 {
    public static void o(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}

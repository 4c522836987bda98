// Stand-in for an R8-renamed androidx class that no registry serves: sets a list view's text alignment (c) and
// text direction (d).
package l;

import android.widget.ListView;

public final class L_2 {
    public static void c(ListView view, int textAlignment) {
        view.setTextAlignment(textAlignment);
    }

    public static void d(ListView view, int textDirection) {
        view.setTextDirection(textDirection);
    }
}

// Stand-in for an R8-renamed androidx class that no registry serves: the spinner's popup
// (AppCompatSpinner.SpinnerPopup).
package l;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public interface T_2 {
    boolean b();

    int d();

    void e(int textDirection, int textAlignment);

    void dismiss();

    void n(ListAdapter adapter);

    Drawable h();

    void l(Drawable background);

    void k(CharSequence prompt);

    void m(int verticalOffset);

    CharSequence i();

    void a(int horizontalOffset);

    void p(int horizontalOriginalOffset);

    int g();
}

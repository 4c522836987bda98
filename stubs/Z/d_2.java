// Stand-in for an R8-renamed androidx class that no registry serves: the alert dialog builder
// (AlertDialog.Builder); `b` holds its parameters, `a()` creates the dialog.
package Z;

import android.content.Context;

import f.e_2;
import f.h_2;

public final class d_2 {
    public final e_2 b;

    public d_2(Context context) {
        this.b = new e_2(context);
    }

    public final h_2 a() {
        return new h_2(this.b);
    }
}

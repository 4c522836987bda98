// Stand-in for an R8-renamed androidx class that no registry serves: the spinner (AppCompatSpinner); its popup
// context comes from android.widget.Spinner.getPopupContext().
package l;

import android.content.Context;
import android.widget.Spinner;

public class U_2 extends Spinner {
    public U_2(Context context) {
        super(context);
    }
}

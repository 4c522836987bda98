// Stand-in for an R8-renamed androidx class that no registry serves: the spinner's drop-down list adapter.
package l;

import android.widget.ListAdapter;

public interface N_2 extends ListAdapter {
    long getItemId(int position);
}

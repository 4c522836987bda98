// Stand-in for an R8-renamed androidx class that no registry serves: the alert dialog (AlertDialog), showing
// the title, message, items and buttons of its f.e_2 parameters; `e.f` is its list view.
package f;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;

public class h_2 extends Dialog {
    public final Controller e = new Controller();

    /**
     * Builds a bare vertical layout in code instead of the appcompat alert layout, so the icon,
     * the neutral button, theme styling and the scrolling message area of androidx are absent.
     */
    public h_2(final e_2 params) {
        super(params.a);
        LinearLayout root = new LinearLayout(params.a);
        root.setOrientation(LinearLayout.VERTICAL);
        if (params.d != null) {
            setTitle(params.d);
        }
        if (params.f != null) {
            TextView message = new TextView(params.a);
            message.setId(android.R.id.message);
            message.setText(params.f);
            root.addView(message);
        }
        if (params.m != null || params.n != null) {
            ListView list = e.f = new AlertController$RecycleListView(params.a);
            ListAdapter adapter = params.n;
            if (adapter == null) {
                adapter = new ArrayAdapter<CharSequence>(params.a, params.p ? android.R.layout.simple_list_item_single_choice
                        : android.R.layout.simple_list_item_1, android.R.id.text1, params.m);
            }
            list.setAdapter(adapter);
            if (params.p) {
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (params.q > -1) {
                    list.setItemChecked(params.q, true);
                    list.setSelection(params.q);
                }
            }
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (params.o != null) {
                        params.o.onClick(h_2.this, position);
                    }
                    if (!params.p) {
                        dismiss();
                    }
                }
            });
            root.addView(list);
        }
        LinearLayout buttons = new LinearLayout(params.a);
        addButton(buttons, android.R.id.button2, params.i, params.j, DialogInterface.BUTTON_NEGATIVE);
        addButton(buttons, android.R.id.button1, params.g, params.h, DialogInterface.BUTTON_POSITIVE);
        root.addView(buttons);
        setOnCancelListener(params.k);
        setContentView(root);
    }

    private void addButton(LinearLayout bar, int id, CharSequence text, final DialogInterface.OnClickListener listener,
            final int which) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(h_2.this, which);
                }
                dismiss();
            }
        });
        bar.addView(button);
    }

    public static final class Controller {
        public AlertController$RecycleListView f;
    }
}

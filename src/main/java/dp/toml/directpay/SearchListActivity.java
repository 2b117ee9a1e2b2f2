/*
 * Shows a searchable list and returns the item the user taps. The caller passes an Object array
 * under "dataSet" inside a "bundle" extra. Typing in the search box filters the ArrayAdapter, and
 * a tap returns the chosen item and its position through setResult.
 */
package dp.toml.directpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;

public class SearchListActivity extends AppCompatActivity {

    private RelativeLayout toolbar;
    private ListView listView;
    private RelativeLayout rootLayout;
    private EditText searchEdit;
    private ImageView backButton;
    /**
     * Elements are shown through their toString, and the tapped one must be Serializable to be
     * returned.
     */
    private Object[] dataSet;
    ArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        listView = findViewById(R.id.list);
        rootLayout = findViewById(R.id.rl);
        searchEdit = findViewById(R.id.edtSearch);
        toolbar = findViewById(R.id.tool);
        backButton = findViewById(R.id.imgBack);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The "bundle" extra is required; without it, getSerializable is called on null and
        // onCreate throws.
        dataSet = (Object[]) bundle.getSerializable("dataSet");


        bindAdapter();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent resultIntent = new Intent();
                Bundle b = new Bundle();
                // Reads the item from the adapter, not from dataSet, so the filtered list yields
                // the item that is actually shown.
                b.putSerializable("item", (Serializable) listView.getAdapter().getItem(i));
                resultIntent.putExtra("bundle", b);
                // The position counts within the filtered list and may differ from the item's
                // index in dataSet.
                resultIntent.putExtra("pos", i);
                setResult(RESULT_OK, resultIntent);
                finish();

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering with null resets the list to the full dataSet when the search text is
                // cleared.
                if (TextUtils.isEmpty(s)) {
                    ((ArrayAdapter) listView.getAdapter()).getFilter().filter(null);
                } else {
                    ((ArrayAdapter) listView.getAdapter()).getFilter().filter(s.toString());
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void bindAdapter() {
        // Uses the platform's one-line layout, so each row is the element's toString placed in
        // text1.
        adapter = new ArrayAdapter(SearchListActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, dataSet);
        listView.setAdapter(adapter);
    }


}

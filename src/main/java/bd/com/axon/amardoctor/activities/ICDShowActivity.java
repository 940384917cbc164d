/*
 * Looks up ICD codes in a local database as the user types and lists each match as "code - name".
 * Every text change rebuilds nameList from a fresh IcdDBHelper query and swaps in a new adapter.
 * Tapping a row shows that row's text in a dialog. The click listener reads the nameList field, so
 * it indexes the list behind whichever adapter was set last.
 */
package bd.com.axon.amardoctor.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import bd.com.axon.amardoctor.db.IcdDBHelper;
import bd.com.axon.amardoctor.model.ICDClass;

import java.util.ArrayList;
import java.util.List;

import sr.appointment.R;

public class ICDShowActivity extends BaseAppCompatActivity {
    private ListView listView;
    private  ArrayAdapter<String> codeAdapter;
    private ArrayList<String> nameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icdshow);
        EditText editText = (EditText) findViewById(R.id.edit);
        editText.addTextChangedListener(searchWatcher);

        nameList = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listView);
        // Starts with an empty list in the spinner_row3 layout; the adapters built by later
        // searches use spinner_row4 instead.
        codeAdapter = new ArrayAdapter<>(ICDShowActivity.this, R.layout.spinner_row3, nameList);
        listView.setAdapter(codeAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialog dialog = new AlertDialog.Builder(ICDShowActivity.this)
                        .setTitle("ICD Code")
                        .setMessage(nameList.get(position))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setCancelable(false)
                        .create();
                dialog.show();
            }
        });
    }

    private final TextWatcher searchWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the field yields an empty list, which empties the view once the adapter is
            // swapped below.
            if(s.length() == 0){
                nameList = new ArrayList<>();
            }
            else{
                nameList = new ArrayList<>();
                List<ICDClass> codeList = getCodes(String.valueOf(s));

                int codeCount = codeList.size();
                for(int i = 0; i<codeCount;i++){
                    nameList.add(codeList.get(i).getCode()+" - "+codeList.get(i).getCodeName());



                }
            }

            // A new adapter is set instead of notifying the old one, because nameList now points
            // to a new list that the old adapter does not hold.
            codeAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_row4, nameList);
            listView.setAdapter(codeAdapter);

        }

        public void afterTextChanged(Editable s) {
        }
    };

    private List<ICDClass> getCodes(String name){
        // A helper is built on each call with the search text, and create() then open() run in
        // that order before getCodes(). If open() fails, an empty list comes back and the view
        // shows no rows.
        IcdDBHelper assetsDatabaseManager = new IcdDBHelper(ICDShowActivity.this, name);
        assetsDatabaseManager.create();
        if (assetsDatabaseManager.open()) {
            return assetsDatabaseManager.getCodes();
        }

        return new ArrayList<>();
    }


}

/*
 * Checks that list adapters fully rebind a recycled row. reuse builds a row for one position and
 * passes it as convertView for another, so lines hidden for a sparse item must show again for a
 * full one, and the reverse. Items come from Gson-parsed JSON, direct constructors or the labs
 * array of stubs/seed.json, each wrapped in its view model. The single GridView serves only as the
 * parent passed to getView.
 */
package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import bd.com.axon.amardoctor.model.DrugClass;
import bd.com.axon.amardoctor.model.DrugNDevice;
import bd.com.axon.amardoctor.model.Laboratory;
import bd.com.axon.amardoctor.model.MedicalBook;
import bd.com.axon.amardoctor.model.Questions;
import bd.com.axon.amardoctor.view.DrugNDeviceViewModel;
import bd.com.axon.amardoctor.view.DrugViewModel;
import bd.com.axon.amardoctor.view.LaboratoryViewModel;
import bd.com.axon.amardoctor.view.MedicalBookViewModel;
import bd.com.axon.amardoctor.view.QuestionViewModel;
import sr.appointment.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A scrolling list hands a row that showed one item back to its adapter for another: the row then
 * shows the lines and buttons of the new item and hides those it lacks (J11-J18, J21-J24, J26, J48).
 */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowTest {

    /**
     * Gson's fromJson accepts the unquoted keys and single quotes used in the JSON below.
     */
    private static final Gson GSON = new Gson();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the parent passed to every getView; no row is ever added to it.
     */
    private final GridView grid = new GridView(context);

    @Test
    public void drugAndMedicineRows() {
        // An item with only a brand, a price and no pictures, so a row bound to it is the sparse
        // case.
        DrugNDevice bare = GSON.fromJson("{brandName: 'Mask', price: 250, pictures: []}", DrugNDevice.class);
        DrugNDevice full = GSON.fromJson("{brandName: 'Monitor', strength: '1 cuff', modelName: 'BP-210', countryOrigin: 'Japan',"
                + " description: 'Upper arm', warrantyInfo: '1 year', useMethod: 'Sit', price: 2800, pictures: ['p.png']}", DrugNDevice.class);
        CustomAdapterDrug drugs = new CustomAdapterDrug(context,
                Arrays.asList(new DrugNDeviceViewModel(bare), new DrugNDeviceViewModel(full)));
        // A row made for the sparse item and then rebound to the full one must show every optional
        // line and both buttons again.
        View row = reuse(drugs, 0, 1);
        for (int id : new int[]{R.id.model, R.id.genericName, R.id.description, R.id.warranty, R.id.photoBtn, R.id.useBtn}) {
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        }
        // The reverse case: the full row rebound to the sparse item must hide genericName.
        assertEquals(View.GONE, reuse(drugs, 1, 0).findViewById(R.id.genericName).getVisibility());

        // The first drug has a null generic name and the second has one, so rebinding the first
        // row to the second must show and fill the field.
        CustomAdapterGeneric brands = new CustomAdapterGeneric(context, Arrays.asList(
                new DrugViewModel(new DrugClass("Napa", "", "Beximco", "1", "Tablet", "1", null, "1")),
                new DrugViewModel(new DrugClass("Ace", "", "Square", "1", "Tablet", "1", "Paracetamol", "2"))));
        TextView generic = reuse(brands, 0, 1).findViewById(R.id.genericName);
        assertEquals(View.VISIBLE, generic.getVisibility());
        assertEquals("Paracetamol", generic.getText().toString());
    }

    @Test
    public void labCardRows() throws Exception {
        JsonArray labs = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), "UTF-8"))
                .getAsJsonObject().getAsJsonArray("labs");
        // deepCopy lets feature and specialEvent be removed for the sparse variant while
        // labs.get(0) stays whole for the full one.
        JsonObject plain = labs.get(0).getAsJsonObject().deepCopy();
        plain.remove("feature");
        plain.remove("specialEvent");
        LaboratoryViewModel without = new LaboratoryViewModel(GSON.fromJson(plain, Laboratory.class), context);
        LaboratoryViewModel with = new LaboratoryViewModel(GSON.fromJson(labs.get(0), Laboratory.class), context);
        // All three lab-style adapters must show feature again when a sparse row is rebound to the
        // full lab.
        for (BaseAdapter adapter : new BaseAdapter[]{new CustomAdapterEmergency(context, Arrays.asList(without, with)),
                new CustomAdapterLab(context, Arrays.asList(without, with)), new CustomAdapterForeign(context, Arrays.asList(without, with))}) {
            assertEquals(View.VISIBLE, reuse(adapter, 0, 1).findViewById(R.id.feature).getVisibility());
        }
        // Only the foreign adapter is checked for the event line.
        assertEquals(View.VISIBLE, reuse(new CustomAdapterForeign(context, Arrays.asList(without, with)), 0, 1)
                .findViewById(R.id.event).getVisibility());
    }

    @Test
    public void bookRows() {
        // The first book has an empty name and no writer; its row must not leave title or writer
        // hidden once rebound to the second book.
        CustomAdapterMedicalBook books = new CustomAdapterMedicalBook(context, Arrays.asList(
                new MedicalBookViewModel(GSON.fromJson("{name: '', link: 'a.pdf'}", MedicalBook.class)),
                new MedicalBookViewModel(GSON.fromJson("{name: 'Clinical Methods', writter: 'M. Hossain', link: 'b.pdf'}", MedicalBook.class))));
        View row = reuse(books, 0, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.titile).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.writer).getVisibility());
    }

    @Test
    public void replyRows() {
        Questions others = GSON.fromJson("{reply: 'See a doctor.', commenter: 'doctor', photo1: 'x.png', day_app: '2025-11-20 18:30:00'}", Questions.class);
        Questions own = GSON.fromJson("{reply: 'Thanks.', commenter: '01700000001', photo1: '', day_app: '2025-11-21 08:00:00'}", Questions.class);
        // The user id given to the adapter equals own's commenter, so the second reply is the
        // user's own and the first belongs to someone else.
        CustomAdapterQuestionDetail replies = new CustomAdapterQuestionDetail(context, "01700000001",
                Arrays.asList(new QuestionViewModel(others), new QuestionViewModel(own)));
        View row = replies.getView(0, null, grid);
        ((ImageView) row.findViewById(R.id.thumbImage)).setImageResource(R.drawable.blood);   // the picture, once loaded
        // A drawable is set by hand on the first row's thumbnail; rebinding to own, whose photo1
        // is empty, must clear it.
        replies.getView(1, row, grid);
        // After rebinding, the user's own reply has zero left padding on the reply text.
        assertEquals(0, row.findViewById(R.id.reply).getPaddingLeft());
        assertNull(((ImageView) row.findViewById(R.id.thumbImage)).getDrawable());
    }

    /** The row of position `to` bound into the row that showed position `from`. */
    private View reuse(BaseAdapter adapter, int from, int to) {
        // The inner getView with null builds a fresh row for from; the outer call binds to into
        // that same view.
        return adapter.getView(to, adapter.getView(from, null, grid), grid);
    }
}

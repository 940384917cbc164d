package bd.com.axon.amardoctor.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bd.com.axon.amardoctor.TestSupport;
import bd.com.axon.amardoctor.model.Blog;
import bd.com.axon.amardoctor.view.BlogViewModel;
import sr.appointment.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J50-J51: the blog by category and a post's detail, the people search. */
@RunWith(RobolectricTestRunner.class)
public class BlogAndSearchTest {

    // J50: a category lists its posts; a post shows picture and text, reads aloud and its tag
    // button opens the tagged screen; a video post opens the YouTube intent; a post of an unknown
    // category still names it.
    @Test
    public void blogByCategory() {
        BlogActivity blog = Robolectric.buildActivity(BlogActivity.class).setup().get();
        Spinner category = blog.findViewById(R.id.blog_type);
        GridView grid = blog.findViewById(R.id.gridview);
        category.setSelection(1);
        TestSupport.waitFor(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Walk thirty minutes a day", "Drink enough water in summer", "Physiotherapy"), titles(grid));

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        DetailBlogActivity post = Robolectric.buildActivity(DetailBlogActivity.class,
                shadowOf(blog).getNextStartedActivity()).setup().get();
        GridView body = post.findViewById(R.id.gridview);
        View row = body.getAdapter().getView(0, null, body);
        String detail = "A daily brisk walk lowers blood pressure and blood sugar.";
        assertEquals(detail, ((TextView) row.findViewById(R.id.detail)).getText().toString());
        ImageView picture = row.findViewById(R.id.thumbImage);
        // Volley hands a loaded picture on 100 ms after it arrives.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture.getDrawable() != null;
        });
        post.findViewById(R.id.blogSound).performClick();
        assertEquals(detail, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        post.findViewById(R.id.tagBtn).performClick();
        assertEquals(DoctorFragmentActivity.class.getName(),
                shadowOf(post).getNextStartedActivity().getComponent().getClassName());

        category.setSelection(4);
        TestSupport.waitFor(() -> titles(grid).equals(Arrays.asList("How to measure blood pressure at home")));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent video = shadowOf(blog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("vnd.youtube:bpHome0001", video.getDataString());

        // A post of a category the app does not list is shown under the server's name for it.
        Blog other = new Gson().fromJson("{type: 'nutrition', pictures: []}", Blog.class);
        assertEquals("ক্যাটাগরি: nutrition", new BlogViewModel(other, blog).getType());
    }

    // J51: a registration number loads the people search page in the WebView.
    @Test
    public void searchPeopleByRegistrationNumber() {
        SearchPeopleActivity search = Robolectric.buildActivity(SearchPeopleActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.regno)).setText("A 12345");
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals("https://www.health-portal.example/ad/client/search/people?source=2018318040&regno=A%2012345",
                shadowOf((WebView) search.findViewById(R.id.wv2)).getLastLoadedUrl());
    }

    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; grid.getVisibility() == View.VISIBLE && i < grid.getAdapter().getCount(); i++) {
            titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.titile)).getText().toString());
        }
        return titles;
    }
}

/*
 * Formats a Blog for display, using the context only to read string-array resources that translate
 * the category. The title falls back to an empty string when null, and the picture link uses only
 * the first picture name.
 */
package bd.com.axon.amardoctor.view;

import android.content.Context;

import bd.com.axon.amardoctor.model.Blog;

import java.util.Arrays;

import sr.appointment.R;

public class BlogViewModel {
    private Blog blog;
    private final Context context;

    public BlogViewModel(Blog blog, Context context) {
        this.blog = blog;
        this.context = context;
    }

    public String getTitle() {
        String str = "";
        if (blog.getTitle() != null) {
            str = blog.getTitle();
        }
        return str;
    }

    public String getType() {
        // The two arrays line up by position. A type missing from blog2 is shown as it is.
        String[] category = context.getResources().getStringArray(R.array.blog2);
        String[] categoryBd = context.getResources().getStringArray(R.array.blog);
        // indexOf compares with equals, so a null type or one that differs only in case gives -1
        // and the raw type is shown.
        int index = Arrays.asList(category).indexOf(blog.getType());
        return String.format("ক্যাটাগরি: %s", index < 0 ? blog.getType() : categoryBd[index]);
    }

    public String getPictureLink() {
        String link = "";
        // With no pictures the link stays empty; otherwise the base path and the blog attachments
        // folder are placed in front of the first stored name.
        if (blog.getPictures().size() > 0) {
            link = String.format("%s%s%s", "https://www.health-portal.example/ad", "/blog/attachments/",
                    blog.getPictures().get(0));
        }
        return link;
    }
}

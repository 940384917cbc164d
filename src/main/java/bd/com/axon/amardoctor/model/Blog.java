/*
 * Read-only holder for a blog post: with no setters or constructor arguments, its fields stay null
 * or zero unless code outside it fills them, and blogId and owner have no getters. Serializable
 * lets the whole post, picture lists included, be written out as one unit.
 */
package bd.com.axon.amardoctor.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Blog implements Serializable {
    private long blogId;
    private String title;
    private String tags;
    private String type;
    private String detail;
    private Date created;
    private long owner;
    private List<String> pictures;
    private List<String> originalFiles;

    public Date getCreated() {
        return created;
    }

    public String getTitle() {
        return title;
    }

    public String getTags() {
        return tags;
    }

    public String getDetail() {
        return detail;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public List<String> getOriginalFiles() {
        return originalFiles;
    }

    public String getType()
{
        return type;
    }
}

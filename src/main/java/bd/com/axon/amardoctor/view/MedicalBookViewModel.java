/*
 * Presents a MedicalBook's name and writer, giving an empty string in place of either value when
 * it is null. The writer line gets an English label only when a writer is present.
 */
package bd.com.axon.amardoctor.view;

import bd.com.axon.amardoctor.model.MedicalBook;

public class MedicalBookViewModel {
    private final MedicalBook book;

    public MedicalBookViewModel(MedicalBook book) {
        this.book = book;
    }

    public String getName() {
        String str = "";
        if (book.getName() != null) {
            str = book.getName();
        }
        return str;
    }

    public String getWriter() {
        String str = "";
        if (book.getWritter() != null) {
            str = String.format("Writer: %s", book.getWritter());
        }
        return str;
    }
}

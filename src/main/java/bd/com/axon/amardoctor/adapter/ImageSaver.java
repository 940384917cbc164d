/*
 * Writes a bitmap as a PNG file and reads one back, and the setters pick which file. The setters
 * return the same instance, so they can be chained before save or load, and both of those get
 * their path from createFile. With external set, the path is directoryName/fileName under the
 * public Pictures directory. Otherwise it is a numbered image file in an amardoctor folder at the
 * root of external storage: save numbers the new file by how many image files exist, and load
 * takes the number one lower. Errors while opening, writing or reading are printed and swallowed,
 * so load then returns null.
 */
package bd.com.axon.amardoctor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class ImageSaver {

    /**
     * Read only in the external branch; the other branch always uses the amardoctor folder.
     */
    private String directoryName = "images";
    /**
     * Read only in the external branch, so repeated external saves overwrite this one file, while
     * the other branch makes its own numbered names.
     */
    private String fileName = "image.png";
    /**
     * Defaults to false, which selects the numbered amardoctor files.
     */
    private boolean external;

    public ImageSaver(Context context) {
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setExternal(boolean external) {
        this.external = external;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect; an existing file at the chosen path is
     * truncated and rewritten.
     */
    public void save(Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(createFile(false));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The file to write, or with forLoad the one written last.
     */
    @NonNull
    private File createFile(boolean forLoad) {
        File file=null;
        // This branch ignores forLoad, so save and load use the same file here.
        if (external) {
            file = new File(getAlbumStorageDir(directoryName), fileName);
        } else {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard + "/amardoctor");
            // mkdir creates only the last folder level, which is enough because the external
            // storage root already exists.
            if (!dir.exists()) {
                dir.mkdir();
                Log.e("ImageSaver", "Directory created");
            }
            // Counts the files whose names start with "image" in any case to pick the next name.
            // None gives image.png; image.png, image1.png and image2.png give image3.png, or
            // image2.png, the last written, for a load.
            File[] listFiles=dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.toLowerCase().startsWith("image");
                }
            });
            int count = forLoad ? listFiles.length - 1 : listFiles.length;
            if(count>0) {
                file = new File(dir, "image"+count+".png");
            }else {
                file = new File(dir, "image.png");
            }
        }
        return file;
    }

    private File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        // mkdirs also returns false when the folder already exists, so this logs on every call
        // after the first; the path is returned either way.
        if (!file.mkdirs()) {
            Log.e("ImageSaver", "Directory not created");
        }
        return file;
    }

    /**
     * Checks if external storage is available for read and write
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Checks if external storage is available to at least read
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public Bitmap load() {
        FileInputStream fileInputStream = null;
        Bitmap bitmap = null;
        try {
            // When nothing has been saved yet, opening the file throws and is caught; decodeStream
            // returns null for data it cannot decode, so either way the result is null.
            fileInputStream = new FileInputStream(createFile(true));
            bitmap = BitmapFactory.decodeStream(fileInputStream);

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(fileInputStream!=null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}

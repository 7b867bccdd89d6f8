/*
 * Saves rendered PDF page bitmaps as PNG files in a pdf_pages folder under the app's cache
 * directory, and deletes them again. Both paths go through imageFolder, so saving and clearing
 * always use the same folder.
 */
package pdf;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PdfPageRenderer {

    public final Context context;

    public PdfPageRenderer(Context context) {
        this.context = context;
    }

    private File imageFolder() {
        return new File(context.getCacheDir(), "pdf_pages");
    }

    public String savePageImage(Bitmap bitmap, String filePath, int pageIndex) throws IOException {
        File folder = imageFolder();
        folder.mkdirs();
        // Only the source's file name is kept: /x/two.pdf with page index 1 gives two.pdf-1.png,
        // and saving the same pair again overwrites that file.
        File image = new File(folder, new File(filePath).getName() + "-" + pageIndex + ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image.getPath();
    }

    public void clearCache() {
        File[] images = imageFolder().listFiles();
        // listFiles gives null when the folder does not exist yet.
        if (images != null) {
            for (File image : images) {
                image.delete();
            }
        }
    }
}

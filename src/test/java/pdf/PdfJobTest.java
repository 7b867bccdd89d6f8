/*
 * Robolectric tests of the PDF page job. Before each test a two-page PDF is written with PDFBox.
 * call() runs a TaskRunnable with a PdfPageRenderer for one method name and page number. It then
 * idles the main looper so replies posted through the main-thread Handler run, and returns the
 * last reply recorded.
 */
package pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.tasks.TaskRunnable;

import channel.ChannelCall;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import results.Replies;

@RunWith(RobolectricTestRunner.class)
public class PdfJobTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Replies replies = new Replies();
    private String path;

    @Before
    public void writeTwoPages() throws IOException {
        path = new File(context.getFilesDir(), "two.pdf").getPath();
        try (PDDocument document = new PDDocument()) {
            // Page sizes in points: 612×792, then 400×200, a 2:1 page for checking the aspect
            // ratio.
            document.addPage(new PDPage(new PDRectangle(612, 792)));
            document.addPage(new PDPage(new PDRectangle(400, 200)));
            document.save(path);
        }
    }

    private Object call(String method, String filePath, int pageNumber) {
        ChannelCall call = new ChannelCall(method, Map.of("filePath", filePath, "pageNumber", pageNumber));
        new TaskRunnable(new PdfPageRenderer(context), call, new Handler(Looper.getMainLooper()), replies, 3).run();
        shadowOf(Looper.getMainLooper()).idle();
        return replies.received.get(replies.received.size() - 1);
    }

    @Test
    public void getPageSavesAPngOfThePageAndClampsToTheLastPage() throws IOException {
        // pageNumber counts from 1: page 1 comes out 2048 pixels wide and 792 × 2048 / 612 ≈ 2650
        // high, on a white background.
        BufferedImage first = ImageIO.read(new File((String) call("getPage", path, 1)));
        assertEquals(2048, first.getWidth());
        assertEquals(2650, first.getHeight());
        assertEquals(0xFFFFFFFF, first.getRGB(10, 10));
        // Page 5 of two is clamped to the last page, saved under zero-based index 1. Its height,
        // 200 × 2048 / 400 = 1024, matches the same 2048 width.
        String last = (String) call("getPage", path, 5);
        assertTrue(last.endsWith("two.pdf-1.png"));
        assertEquals(1024, ImageIO.read(new File(last)).getHeight());
        // Page 0, a file that is not a PDF and a missing file all reply null. The empty CloseGuard
        // error list shows nothing was left open along the way.
        assertNull(call("getPage", path, 0));
        assertNull(call("getNumberOfPages", "pom.xml", 0));
        assertTrue(ShadowCloseGuard.getErrors().isEmpty());
        assertNull(call("getPage", path + ".missing", 1));
    }

    @Test
    public void otherMethodsCountClearOrAreNotImplemented() {
        // The count is replied as a String, not a number.
        assertEquals("2", call("getNumberOfPages", path, 0));
        assertNull(call("getNumberOfPages", path + ".missing", 0));
        String image = (String) call("getPage", path, 2);
        // clearCache replies true and deletes the image saved just before.
        assertEquals(true, call("clearCache", path, 0));
        assertFalse(new File(image).exists());
        // An unknown method name makes Replies record "not implemented".
        assertEquals("not implemented", call("rotate", path, 0));
    }
}

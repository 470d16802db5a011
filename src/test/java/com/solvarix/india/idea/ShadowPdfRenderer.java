/*
 * Replaces android.graphics.pdf.PdfRenderer under Robolectric. The constructor reads the whole
 * descriptor and counts page objects. getPageCount returns that count. openPage hands back a Page
 * whose shadow reports a fixed 612 by 792 size and paints the target bitmap plain white.
 */
package com.solvarix.india.idea;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the device's PDF renderer, which Robolectric does not have: it reads the page count
 * from the file's page objects and hands out blank pages of letter size.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private int pageCount;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        // The lookahead skips "/Type /Pages", the page tree node, so only leaf page objects count:
        // one "/Type /Pages" plus two "/Type/Page" gives 2. ISO-8859-1 maps each byte to one char,
        // so binary streams cannot break the decoding.
        Matcher page = Pattern.compile("/Type\\s*/Page(?!s)").matcher(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
        while (page.find()) {
            pageCount++;
        }
        // An empty descriptor, or one with no match, throws here, so a renderer that was built
        // always has a count of at least 1.
        if (pageCount == 0) {
            throw new IOException("not a PDF");
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // The index is not checked, so any index gives a fresh Page backed by ShadowPage.
        return Shadow.newInstanceOf(PdfRenderer.Page.class);
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        @Implementation
        protected int getWidth() {
            return 612;
        }

        @Implementation
        protected int getHeight() {
            return 792;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // Ignores clip, transform and mode and whitens the whole bitmap, so every rendered
            // page is blank.
            destination.eraseColor(0xFFFFFFFF);
        }

        @Implementation
        protected void close() {
        }
    }
}

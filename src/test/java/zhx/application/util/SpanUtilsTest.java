/*
 * Builds styled text with SpanUtils and checks the spans that are produced. Each style setter
 * applies to the segment appended last. Image setters produce CenterImageSpans that are scaled to
 * a requested height and drawn centred on the text line. A drawing canvas records the translation
 * that the span applies.
 */
package zhx.application.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zhx.application.util.SpanUtils.CenterImageSpan;

@RunWith(RobolectricTestRunner.class)
public class SpanUtilsTest {

    @Test
    public void styledTextGivesEachSegmentItsOwnStyles() {
        // "ab" takes red and bold, and "cde" takes underline and a link, so each setter's span
        // covers only its own segment.
        SpannableStringBuilder text = SpanUtils.getBuilder("ab").setForegroundColor(Color.RED).setBold()
                .append("cde").setUnderline().setUrl("https://example.com")
                .append("f")
                .create();

        assertEquals("abcdef", text.toString());
        Object[] spans = text.getSpans(0, text.length(), Object.class);
        // Two spans each on "ab" and "cde"; the plain "f" adds none, so exactly four spans exist.
        assertEquals(4, spans.length);
        ForegroundColorSpan color = text.getSpans(0, 2, ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, color.getForegroundColor());
        assertRange(text, color, 0, 2);
        StyleSpan bold = text.getSpans(0, 2, StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertRange(text, bold, 0, 2);
        assertRange(text, text.getSpans(0, 6, UnderlineSpan.class)[0], 2, 5);
        URLSpan url = text.getSpans(0, 6, URLSpan.class)[0];
        assertEquals("https://example.com", url.getURL());
        assertRange(text, url, 2, 5);
        // The last segment, characters 5 to 6, must carry no span at all.
        assertEquals(0, text.getSpans(5, 6, Object.class).length);
    }

    @Test
    public void imagesScaleToHeightAndCentre() {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // The true flag with height 30 scales the star to a height of 30 and keeps its aspect
        // ratio.
        SpannableStringBuilder text = SpanUtils.getBuilder("r")
                .setResourceId(android.R.drawable.star_on, true, 30)
                .append("b").setBitmap(bitmap)
                .create();

        CenterImageSpan resource = text.getSpans(0, 1, CenterImageSpan.class)[0];
        Drawable star = RuntimeEnvironment.getApplication().getDrawable(android.R.drawable.star_on);
        // Width scales by the same factor as height and is truncated to int as the span does.
        int starWidth = (int) (star.getIntrinsicWidth() * (30f / star.getIntrinsicHeight()));
        assertEquals(new Rect(0, 0, starWidth, 30), resource.getDrawable().getBounds());
        // The height stays for later images: the 40x20 bitmap is drawn 60x30.
        CenterImageSpan image = text.getSpans(1, 2, CenterImageSpan.class)[0];
        assertRange(text, image, 1, 2);
        // The requested height carries over to the bitmap on the next segment: 20 to 30 is a
        // factor of 1.5, so 40x20 becomes 60x30.
        assertEquals(new Rect(0, 0, 60, 30), image.getDrawable().getBounds());

        float[] translation = new float[2];
        // translate is overridden to record the offsets that draw applies before painting the
        // image.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void translate(float dx, float dy) {
                translation[0] = dx;
                translation[1] = dy;
                super.translate(dx, dy);
            }
        };
        Paint paint = new Paint();
        paint.setTextSize(40);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // x is 5, top is 0, baseline y is 50, and bottom is 60, with the font metrics of a 40px
        // paint.
        resource.draw(canvas, text, 0, 1, 5, 0, 50, 60, paint);
        assertEquals(5f, translation[0], 0f);
        // The vertical offset is the midpoint of the glyph box ((y + y + descent + ascent) / 2,
        // ascent being negative) minus half the 30px image height, 15.
        assertEquals((50 + 50 + metrics.descent + metrics.ascent) / 2 - 15, translation[1], 0f);
    }

    @Test
    public void emptySegmentAppendsNothing() {
        // A null first text adds no characters, and the bold style still lands on the next segment
        // "x" at 0 to 1.
        SpannableStringBuilder text = SpanUtils.getBuilder(null).append("x").setBold().create();

        assertEquals("x", text.toString());
        assertRange(text, text.getSpans(0, 1, StyleSpan.class)[0], 0, 1);
    }

    @Test
    public void oneImagePerSegmentInOrderBitmapDrawableUriResource() {
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        Drawable drawable = new ColorDrawable(Color.BLUE);
        Uri uri = Uri.parse("file:///image.png");
        // All four image kinds are set on one segment. The assertions below show they land one per
        // character, in the order bitmap, drawable, URI, resource.
        SpannableStringBuilder text = SpanUtils.getBuilder("a")
                .setResourceId(android.R.drawable.star_on).setUri(uri).setDrawable(drawable).setBitmap(bitmap)
                .append("b").append("c").append("d").create();

        assertSame(bitmap, ((BitmapDrawable) imageAt(text, 0).getDrawable()).getBitmap());
        assertSame(drawable, imageAt(text, 1).getDrawable());
        // A URI image keeps the URI string as its source.
        assertEquals(uri.toString(), imageAt(text, 2).getSource());
        CenterImageSpan resource = imageAt(text, 3);
        // A resource image has no source, so it is checked by comparing its intrinsic width with
        // that of the resource drawable.
        assertNull(resource.getSource());
        assertEquals(RuntimeEnvironment.getApplication().getDrawable(android.R.drawable.star_on).getIntrinsicWidth(),
                resource.getDrawable().getIntrinsicWidth());
    }

    private static CenterImageSpan imageAt(SpannableStringBuilder text, int index) {
        CenterImageSpan[] spans = text.getSpans(index, index + 1, CenterImageSpan.class);
        // Exactly one image span must cover the character, which rules out stacked images on one
        // segment.
        assertEquals(1, spans.length);
        return spans[0];
    }

    private static void assertRange(SpannableStringBuilder text, Object span, int start, int end) {
        assertEquals(start, text.getSpanStart(span));
        assertEquals(end, text.getSpanEnd(span));
    }
}

/*
 * Builds styled text for Android views by gathering styles for one text segment at a time and
 * turning them into spans on a shared SpannableStringBuilder. getBuilder starts a Builder with the
 * first segment; setters only record pending state, append applies that state to the current
 * segment before switching to new text, and create applies it to the last segment and returns the
 * result. setSpan resets each pending style after applying it, so a style covers only the segment
 * it was set for. CenterImageSpan is the span used for every image segment, adding optional
 * vertical centering and height-based scaling.
 */
package zhx.application.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import zhx.application.global.MyApplication;

/**
 * Span 工具类
 */
public class SpanUtils {

    /**
     * 禁止实例化
     */
    private SpanUtils() {
        // Throwing here also blocks instantiation through reflection; all use goes through the
        // static getBuilder.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static Builder getBuilder(CharSequence text) {
        // The given text becomes the first pending segment; nothing is appended to the result
        // until append or create runs.
        return new Builder(text);
    }

    /**
     * ImageSpan that can center its drawable on the text line and scale it to a fixed height while
     * keeping its aspect ratio.
     */
    public static class CenterImageSpan extends ImageSpan {
        /**
         * When false, draw falls back to ImageSpan's own alignment.
         */
        private boolean center;
        /**
         * Target height in pixels; 0 or less keeps the bounds that super.getDrawable provides.
         */
        private int height;

        public CenterImageSpan(Context context, int resourceId, boolean center, int height) {
            super(context, resourceId);
            this.center = center;
            this.height = height;
        }

        public CenterImageSpan(Context context, Bitmap bitmap, boolean center, int height) {
            super(context, bitmap);
            this.center = center;
            this.height = height;
        }

        public CenterImageSpan(Context context, Uri uri, boolean center, int height) {
            super(context, uri);
            this.center = center;
            this.height = height;
        }

        /**
         * Unlike the other constructors, no context is needed, because the drawable itself is the
         * image source.
         */
        public CenterImageSpan(Drawable drawable, boolean center, int height) {
            super(drawable);
            this.center = center;
            this.height = height;
        }

        /**
         * Centers the image on the midpoint between ascent and descent around baseline y. Example:
         * y = 100, ascent = -30, descent = 8 give a text middle of (200 + 8 - 30) / 2 = 89; a
         * drawable whose bounds bottom is 20 gets transY = 89 - 10 = 79 and covers 79 to 99.
         */
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // Calls this class's getDrawable, so the bounds used below come from its height
            // scaling.
            Drawable drawable = getDrawable();
            if (center && drawable != null) {
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                // 居中显示
                int transY = (y + y + fontMetricsInt.descent + fontMetricsInt.ascent) / 2 - drawable.getBounds().bottom / 2;
                // save and restore undo the translation so later text and spans draw from the
                // original origin.
                canvas.save();
                canvas.translate(x, transY);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            }
        }


        /**
         * Scales to the requested height and keeps the aspect ratio: an intrinsic 60 x 30 drawable
         * with height 15 gets width 60 * (15 / 30) = 30 and bounds 0, 0, 30, 15. The float factor
         * keeps the fraction until the final int cast.
         */
        @Override
        public Drawable getDrawable() {
            Drawable drawable = super.getDrawable();
            // 设置比例
            if (height > 0 && drawable != null) {
                int width = (int) (drawable.getIntrinsicWidth() * (height * 1.0f / drawable.getIntrinsicHeight()));
                drawable.setBounds(0, 0, width, height);
            }
            return drawable;
        }
    }

    /**
     * Holds the pending styles for the current segment and the accumulated result in mBuilder;
     * setSpan applies and resets the pending styles after each segment.
     */
    public static class Builder {
        /**
         * Marks the three color fields as unset; a color equal to this value produces no span.
         */
        private int defaultValue = 0x12000000;

        /**
         * Collects every segment; create returns this same instance rather than a copy.
         */
        private SpannableStringBuilder mBuilder;

        /**
         * Pending segment text; when StringUtil.isEmpty reports it empty, setSpan appends an empty
         * string and any pending styles land on a zero-length range.
         */
        private CharSequence text;
        /**
         * Applied to most spans of the current segment and reset to SPAN_EXCLUSIVE_EXCLUSIVE after
         * each segment; the quote and bullet spans use 0 instead.
         */
        private int flag;

        private int foregroundColor;
        private int backgroundColor;
        private int quoteColor;

        private int first;
        private int rest;
        private boolean isLeadingMargin;

        private int gapWidth;
        private int bulletColor;
        private boolean isBullet;

        /**
         * -1 marks both proportions as unset, so a proportion of exactly -1 adds no span.
         */
        private float proportion;
        private float xProportion;

        private boolean isStrikethrough;
        private boolean isUnderline = false;
        private boolean isSubscript;

        private boolean isBold;
        private boolean isItalic;
        private boolean isBoldItalic;

        /**
         * Cleared only when an image span is applied, so centering stays requested until the next
         * image segment.
         */
        private boolean isImageCenterSpan;
        /**
         * Never reset by setSpan, so a height set for one image carries over to later image
         * segments until set again; 0 keeps the drawable's default bounds.
         */
        private int imageHeight;

        private String fontFamily;

        private Layout.Alignment align;

        /**
         * At most one image is applied per segment, checked in the order bitmap, drawable, uri,
         * resource; a flag left set by a lower-priority setter stays pending and applies to the
         * next segment.
         */
        private boolean imageIsBitmap;
        private boolean imageIsDrawable;
        private boolean imageIsUri;
        private boolean imageIsResourceId;

        private Bitmap bitmap;
        private Drawable drawable;
        private Uri uri;
        private int resourceId;

        private String url;

        private ClickableSpan clickSpan;

        private boolean isBlur;
        private float radius;
        private BlurMaskFilter.Blur style;
        private boolean isSuperscript;

        /**
         * Puts the unset markers in place so that setSpan adds nothing until a setter changes
         * them.
         */
        private Builder(CharSequence text) {
            this.text = text;
            flag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
            foregroundColor = defaultValue;
            backgroundColor = defaultValue;
            quoteColor = defaultValue;
            proportion = -1;
            xProportion = -1;
            mBuilder = new SpannableStringBuilder();
        }


        /**
         * 前置封装
         *
         * @param flag  标记
         * @return object
         */
        public Builder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        /**
         * 前置封装
         *
         * @param foregroundColor 字体颜色
         * @return object
         */
        public Builder setForegroundColor(int foregroundColor) {
            this.foregroundColor = foregroundColor;
            return this;
        }


        /**
         * 前置封装
         *
         * @param backgroundColor 背景色
         * @return object
         */
        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }


        /**
         * 前置封装
         *
         * @param quoteColor 引用线颜色
         * @return object
         */
        public Builder setQuoteColor(int quoteColor) {
            this.quoteColor = quoteColor;
            return this;
        }


        /**
         * 前置封装
         *
         * @param first 首行缩进
         * @param rest   折行缩进
         * @return object
         */
        public Builder setLeadingMargin(int first, int rest) {
            this.first = first;
            this.rest = rest;
            isLeadingMargin = true;
            return this;
        }

        /**
         * 前置封装
         *
         * @param gapWidth    间隙宽度
         * @param bulletColor 项目符号颜色
         * @return object
         */
        public Builder setBullet(int gapWidth, int bulletColor) {
            this.gapWidth = gapWidth;
            this.bulletColor = bulletColor;
            isBullet = true;
            return this;
        }

        /**
         * 前置封装
         *
         * @param proportion 尺寸
         * @return object
         */
        public Builder setProportion(float proportion) {
            this.proportion = proportion;
            return this;
        }

        /**
         * 前置封装
         *
         * @param proportion 水平尺寸
         * @return object
         */
        public Builder setXProportion(float proportion) {
            xProportion = proportion;
            return this;
        }

        /**
         * 前置封装
         *
         * @return object
         */
        public Builder setStrikethrough() {
            isStrikethrough = true;
            return this;
        }

        /**
         * 前置封装
         *
         * @return object
         */
        public Builder setUnderline() {
            isUnderline = true;
            return this;
        }

        /**
         * 上标效果
         *
         * @return object
         */
        public Builder setSuperscript() {
            isSuperscript = true;
            return this;
        }

        /**
         * 下标效果
         *
         * @return object
         */
        public Builder setSubscript() {
            isSubscript = true;
            return this;
        }

        /**
         * 粗体
         *
         * @return object
         */
        public Builder setBold() {
            isBold = true;
            return this;
        }

        /**
         * 斜体
         *
         * @return object
         */
        public Builder setItalic() {
            isItalic = true;
            return this;
        }

        /**
         * 粗斜体
         *
         * @return object
         */
        public Builder setBoldItalic() {
            isBoldItalic = true;
            return this;
        }

        /**
         * Sets only the centering request; it takes effect on the next image segment.
         */
        public Builder setImageCenterSpan(boolean isImageCenterSpan) {
            this.isImageCenterSpan = isImageCenterSpan;
            return this;
        }

        /**
         * 前置封装
         *
         * @param fontFamily 字体格式
         * @return object
         */
        public Builder setFontFamily(String fontFamily) {
            this.fontFamily = fontFamily;
            return this;
        }

        /**
         * 前置封装
         *
         * @param align 对齐方式
         * @return object
         */
        public Builder setAlign(Layout.Alignment align) {
            this.align = align;
            return this;
        }

        /**
         * 前置封装
         *
         * @param bitmap 位图
         * @return object
         */
        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            imageIsBitmap = true;
            return this;
        }

        /**
         * 前置封装
         *
         * @param drawable drawable
         * @return object
         */
        public Builder setDrawable(Drawable drawable) {
            this.drawable = drawable;
            imageIsDrawable = true;
            return this;
        }


        /**
         * 前置封装
         *
         * @param uri uri
         * @return object
         */
        public Builder setUri(Uri uri) {
            // Leaves isImageCenterSpan as it is, so an earlier setImageCenterSpan still applies to
            // this image.
            this.uri = uri;
            imageIsUri = true;
            return this;
        }


        /**
         * 前置封装
         *
         * @param uri             uri
         * @param isImageCentered 是否居中显示图像
         * @return object
         */
        public Builder setUri(Uri uri, boolean isImageCentered) {
            this.uri = uri;
            isImageCenterSpan = isImageCentered;
            imageIsUri = true;
            return this;
        }


        /**
         * Also stores imageHeight, which CenterImageSpan.getDrawable uses to scale the image.
         */
        public Builder setUri(Uri uri, boolean isImageCenterSpan, int imageHeight) {
            this.uri = uri;
            this.isImageCenterSpan = isImageCenterSpan;
            this.imageHeight = imageHeight;
            this.imageIsUri = true;
            return this;
        }

        /**
         * 前置封装
         *
         * @param resourceId resourceId 资源id
         * @return object
         */
        public Builder setResourceId(int resourceId) {
            // Leaves isImageCenterSpan and imageHeight as they are, so earlier settings still
            // apply to this image.
            this.resourceId = resourceId;
            imageIsResourceId = true;
            return this;
        }


        /**
         * 前置封装
         *
         * @param resourceId      资源id
         * @param isImageCentered 是否有居中图像
         * @return object
         */
        public Builder setResourceId(int resourceId, boolean isImageCentered) {
            this.resourceId = resourceId;
            isImageCenterSpan = isImageCentered;
            imageIsResourceId = true;
            return this;
        }


        /**
         * 前置封装
         *
         * @param resourceId       资源id
         * @param isImageCenterSpan 是否有居中图像
         * @param imageHeight       图像高度
         * @return object
         */
        public Builder setResourceId(int resourceId, boolean isImageCenterSpan, int imageHeight) {
            this.resourceId = resourceId;
            this.isImageCenterSpan = isImageCenterSpan;
            this.imageHeight = imageHeight;
            this.imageIsResourceId = true;
            return this;
        }

        /**
         * 前置封装
         *
         * @param clickSpan 点击事件span
         * @return object
         */
        public Builder setClickSpan(ClickableSpan clickSpan) {
            // The same ClickableSpan object is attached as given and the field is cleared after
            // one segment; setting that object again on the same builder moves its range.
            this.clickSpan = clickSpan;
            return this;
        }


        /**
         * 前置封装
         *
         * @param url URL路径
         * @return object
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }


        /**
         * 前置封装
         *
         * @param radius 半径
         * @param style  风格
         * @return object
         */
        public Builder setBlur(float radius, BlurMaskFilter.Blur style) {
            // radius and style are read only while isBlur is set; setSpan builds a new
            // BlurMaskFilter from them.
            this.radius = radius;
            this.style = style;
            isBlur = true;
            return this;
        }

        /**
         * 应用已设置的样式后追加新文本
         * @param text  文本
         * @return object
         */
        public Builder append(CharSequence text) {
            // setSpan must run before the text is replaced so pending styles land on the old
            // segment, e.g. getBuilder("a").setBold().append("b").create() bolds only "a".
            setSpan();
            this.text = text;
            return this;
        }

        /**
         * 应用已设置的样式并返回SpannableStringBuilder
         * @return SpannableStringBuilder
         */
        public SpannableStringBuilder create() {
            // Call once at the end: text is not cleared by setSpan, so a second call would append
            // the last segment again.
            setSpan();
            return mBuilder;
        }

        private void setSpan() {

            // start and end bracket only the text added in this call, e.g. with "ab" already built
            // and text "cd", start = 2 and end = 4, so spans never reach earlier segments.
            int start = mBuilder.length();

            mBuilder.append(StringUtil.isEmpty(text) ? "" : text);

            int end = mBuilder.length();

            // Each block below applies one pending style to start..end and then resets it, which
            // makes every style single-use per segment.
            if (clickSpan != null) {
                mBuilder.setSpan(clickSpan, start, end, flag);
                clickSpan = null;
            }

            if (foregroundColor != defaultValue) {
                mBuilder.setSpan(new ForegroundColorSpan(foregroundColor),
                        start, end,
                        flag);
                foregroundColor = defaultValue;
            }

            if (backgroundColor != defaultValue) {
                mBuilder.setSpan(new BackgroundColorSpan(backgroundColor),
                        start, end,
                        flag);
                backgroundColor = defaultValue;
            }
            if (isLeadingMargin) {
                mBuilder.setSpan(new LeadingMarginSpan.Standard(first, rest),
                        start, end,
                        flag);
                isLeadingMargin = false;
            }
            // Quote and bullet spans are set with flag 0 rather than the configured flag.
            if (quoteColor != defaultValue) {
                mBuilder.setSpan(new QuoteSpan(quoteColor),
                        start, end,
                        0);
                quoteColor = defaultValue;
            }
            if (isBullet) {
                mBuilder.setSpan(new BulletSpan(gapWidth, bulletColor),
                        start, end,
                        0);
                isBullet = false;
            }
            // Compared against -1 with float equality; any other value, including 0, adds a
            // RelativeSizeSpan.
            if (proportion != -1) {
                mBuilder.setSpan(new RelativeSizeSpan(proportion),
                        start, end,
                        flag);
                proportion = -1;
            }
            if (xProportion != -1) {
                mBuilder.setSpan(new ScaleXSpan(xProportion),
                        start, end,
                        flag);
                xProportion = -1;
            }
            if (isStrikethrough) {
                mBuilder.setSpan(new StrikethroughSpan(),
                        start, end,
                        flag);
                isStrikethrough = false;
            }
            if (isUnderline) {
                mBuilder.setSpan(new UnderlineSpan(),
                        start, end,
                        flag);
                isUnderline = false;
            }
            if (isSuperscript) {
                mBuilder.setSpan(new SuperscriptSpan(),
                        start, end,
                        flag);
                isSuperscript = false;
            }
            if (isSubscript) {
                mBuilder.setSpan(new SubscriptSpan(),
                        start, end,
                        flag);
                isSubscript = false;
            }
            if (isBold) {
                mBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                        start, end,
                        flag);
                isBold = false;
            }
            if (isItalic) {
                mBuilder.setSpan(new StyleSpan(Typeface.ITALIC),
                        start, end,
                        flag);
                isItalic = false;
            }
            if (isBoldItalic) {
                mBuilder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),
                        start, end,
                        flag);
                isBoldItalic = false;
            }
            // fontFamily is passed to TypefaceSpan as a family name and then cleared.
            if (fontFamily != null) {
                mBuilder.setSpan(new TypefaceSpan(fontFamily),
                        start, end,
                        flag);
                fontFamily = null;
            }
            if (align != null) {
                mBuilder.setSpan(new AlignmentSpan.Standard(align),
                        start, end,
                        flag);
                align = null;
            }
            // The image span covers the segment's text, so those characters are drawn as the
            // image; an empty segment gives a zero-length range.
            if (imageIsBitmap || imageIsDrawable || imageIsUri || imageIsResourceId) {
                if (imageIsBitmap) {
                    // The bitmap, uri and resource images take the application instance from
                    // MyApplication.getInstance() as their context; the drawable branch needs
                    // none.
                    CenterImageSpan imageSpan = new CenterImageSpan(MyApplication.getInstance(),
                            bitmap, isImageCenterSpan, imageHeight);
                    mBuilder.setSpan(imageSpan,
                            start, end,
                            flag);
                    bitmap = null;
                    imageIsBitmap = false;
                } else if (imageIsDrawable) {
                    CenterImageSpan imageSpan = new CenterImageSpan(drawable, isImageCenterSpan, imageHeight);
                    mBuilder.setSpan(imageSpan,
                            start, end,
                            flag);
                    drawable = null;
                    imageIsDrawable = false;
                } else if (imageIsUri) {
                    CenterImageSpan imageSpan = new CenterImageSpan(MyApplication.getInstance(),
                            uri, isImageCenterSpan, imageHeight);
                    mBuilder.setSpan(imageSpan,
                            start, end,
                            flag);
                    uri = null;
                    imageIsUri = false;
                } else {
                    CenterImageSpan imageSpan = new CenterImageSpan(MyApplication.getInstance(),
                            resourceId, isImageCenterSpan, imageHeight);
                    mBuilder.setSpan(imageSpan,
                            start, end,
                            flag);
                    // The id is zeroed together with its flag so a stale id is not reused.
                    resourceId = 0;
                    imageIsResourceId = false;
                }
                // Reached only when an image was applied, so a centering request made for a
                // segment without an image waits for the next image.
                isImageCenterSpan = false;
            }
            if (url != null) {
                mBuilder.setSpan(new URLSpan(url),
                        start, end,
                        flag);
                url = null;
            }
            if (isBlur) {
                mBuilder.setSpan(new MaskFilterSpan(new BlurMaskFilter(radius, style)),
                        start, end,
                        flag);
                isBlur = false;
            }
            // Resetting the flag last means setFlag affects exactly one segment, like the other
            // styles.
            flag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
        }
    }
}

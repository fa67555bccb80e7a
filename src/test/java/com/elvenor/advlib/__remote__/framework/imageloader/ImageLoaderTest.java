/*
 * Exercises the image loading layer against a local HTTP server under Robolectric with native
 * graphics, so PNG bitmaps are really encoded and decoded. Each test puts images on the server,
 * loads them through ImageLoaderHelper, ImageLoader or ImageLoader2 into views or callbacks, then
 * waits with Await until a drawable, a cache entry, a log line or a report appears. Request counts
 * from the server show which loads were answered from ImgCache or from memory instead of the
 * network. The server is shared by every test and started once per class, and each test uses its
 * own file names, which keeps one test's per-path counts apart from another's.
 */
package com.elvenor.advlib.__remote__.framework.imageloader;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvenor.advlib.Await;
import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.ui.elements.ExImageView;
import com.elvenor.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    /**
     * A small GIF image as raw bytes, served with the image/gif content type so GIF handling can
     * be checked.
     */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, -1, -1, -1, 0, 0, 0,
            '!', (byte) 0xf9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};
    /**
     * Shared by all tests in the class: created before the first test and stopped after the last.
     */
    private static StandInServer server;
    private Application app;

    @BeforeClass
    public static void start() throws IOException {
        server = new StandInServer();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Called with each test's application before any loader is used.
        ICliFactory.obtainInstance(app);
    }

    /**
     * Encodes a solid red w-by-h bitmap as PNG (the quality argument has no effect on lossless
     * PNG), registers it on the server under name, and returns its URL: baseUrl, then file/, then
     * name.
     */
    private String png(String name, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        server.putFile(name, out.toByteArray(), "image/png");
        return server.baseUrl() + "file/" + name;
    }

    /**
     * Sets the view's layout size; the no-argument overload passes -1 for both sides, which is
     * ViewGroup.LayoutParams.MATCH_PARENT.
     */
    private ImageView view(ImageView v, int w, int h) {
        v.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        return v;
    }

    private ImageView view() {
        return view(new ImageView(app), -1, -1);
    }

    /**
     * Returns the bitmap behind the view's drawable, or null while nothing is set or the drawable
     * is not a BitmapDrawable.
     */
    private static Bitmap shown(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    /**
     * Waits until the view shows a bitmap, then reads it again for the caller.
     */
    private static Bitmap awaitShown(ImageView v) {
        Await.until("image shown", () -> shown(v) != null);
        return shown(v);
    }

    /**
     * True when ImgCache hands back a stream for url; the stream is closed at once because only
     * whether it exists matters.
     */
    private static boolean cached(String url) {
        InputStream in = ImgCache.BlockingStreamPuller(url);
        ICliUtils.IOUtil.close(in);
        return in != null;
    }

    /**
     * Formats a bitmap size as width x height, such as 51x40, so a size check compares one string.
     */
    private static String size(Bitmap b) {
        return b.getWidth() + "x" + b.getHeight();
    }

    @Test
    public void intoViewScalesTransformsCachesAndNextLoadsNeedNoNetwork() {
        String u = png("a.png", 100, 80);
        // A 20x40 view: the 100x80 source is scaled to the 40-pixel height, 100x80 times one half
        // gives 50x40, and the transformation then adds one column, giving the asserted 51x40.
        ImageView v = view(new ImageView(app), 20, 40);
        // The tag equals the url; the last test expects a view tagged with some other string to
        // get no drawable.
        v.setTag(u);
        ImageLoaderHelper.with("ImageLoader2").url(u)
                .transformation(b -> Bitmap.createScaledBitmap(b, b.getWidth() + 1, b.getHeight(), false)).into(v);
        assertEquals("51x40", size(awaitShown(v)));
        // Waits until the image is on disk before the next loads, which must not reach the
        // network.
        Await.until("disk cache", () -> cached(u));
        // Makes ImageLoader2Wrapper the global loader, so with() without a name below uses it.
        ImageLoaderHelper.setGlobalImageLoader(ImageLoader2Wrapper.getInstance());
        // For a MATCH_PARENT view the asserts expect the stored image at its full 100x80.
        ImageView fromDisk = view();
        ImageLoaderHelper.with().url(u).into(fromDisk);
        assertEquals("100x80", size(awaitShown(fromDisk)));
        // After ImgCache is cleared the image must still show, and with the single request
        // asserted below it cannot have come from the network.
        ImgCache.clear();
        ImageView fromMemory = view();
        ImageLoader2.get().loadForListView(u, fromMemory);
        awaitShown(fromMemory);
        // One request in total proves that both later loads were served without the network.
        assertEquals(1, server.count("/file/a.png"));
    }

    @Test
    public void gifIsKeptAsGifAnd404IsReportedNotThrown() {
        server.putFile("g.gif", GIF, "image/gif");
        String u = server.baseUrl() + "file/g.gif";
        // An ExImageView is the target for the GIF.
        ExImageView gifView = new ExImageView(app);
        ImageLoaderHelper.with("ImageLoader2").url(u).into(gifView);
        awaitShown(gifView);
        // The GIF is cached under its url with gif appended, not under the plain url.
        Await.until("gif cached", () -> cached(u + "gif"));
        ImageView v = view();
        ImageLoaderHelper.with("ImageLoader2").url(server.baseUrl() + "file/missing.png").into(v);
        // The missing file is reported as a log line tagged BugMan that names the file, instead of
        // an exception reaching the test.
        Await.until("404 reported", () -> ShadowLog.getLogsForTag("BugMan").stream().anyMatch(l -> l.msg.contains("missing.png")));
        // Runs pending main-thread work so that a drawable set late would be seen before asserting
        // there is none.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(v.getDrawable());
    }

    @Test
    public void asBitmapIntoCallbackAndPreload() {
        String u = png("b.png", 30, 20);
        // Both loaders, picked by name, load the same url twice: asBitmap with an untyped callback
        // and into with a BitmapCallback must each deliver the 30x20 bitmap.
        for (String loader : new String[]{"ImageLoader2", "ImageLoader"}) {
            // Slot 0 is filled by asBitmap and slot 1 by the BitmapCallback; the array lets the
            // lambdas store their results.
            Bitmap[] got = new Bitmap[2];
            ImageLoaderHelper.with(loader).url(u).asBitmap(b -> got[0] = (Bitmap) b);
            ImageLoaderHelper.with(loader).url(u).into((BitmapCallback<Bitmap>) b -> got[1] = b);
            Await.until("bitmaps", () -> got[0] != null && got[1] != null);
            assertEquals("30x20 30x20", size(got[0]) + " " + size(got[1]));
        }
        String p = png("p.png", 5, 5);
        // preload only fetches; the check is that the url then appears in the disk cache.
        ImageLoaderHelper.with("ImageLoader2").preload(p);
        Await.until("preloaded", () -> cached(p));
    }

    /**
     * Loads url into a new view through loadForListView and waits until it shows.
     */
    private ImageView listLoad(String url) {
        ImageView v = view();
        ImageLoader2.get().loadForListView(url, v);
        awaitShown(v);
        return v;
    }

    @Test
    public void imageLoaderLoadsClearsCachesAndSavesIntoGallery() {
        String u = png("c.png", 10, 10);
        String w = png("d.png", 10, 10);
        ImageView v = view();
        // Loads through ImageLoader directly, then through ImageLoaderHelper with an unknown name,
        // which the asserts expect to load the image as well.
        ImageLoader.get().load(u).into(v);
        ImageView byUnknownName = view();
        ImageLoaderHelper.with("unknown").url(w).into(byUnknownName);
        awaitShown(v);
        awaitShown(byUnknownName);
        Await.until("disk cache", () -> cached(u) && cached(w));
        // Clearing ImageLoader's disk cache removes both urls, including the one loaded under the
        // unknown name.
        ImageLoaderHelper.clearDiskCache("ImageLoader");
        assertFalse(cached(u) || cached(w));
        // Drops only c.png from memory: reloading d.png needs no request while c.png needs a
        // second one, giving the counts 1 and 2.
        ImageLoaderHelper.clearMemoryCache("ImageLoader", u);
        listLoad(w);
        listLoad(u);
        assertEquals("memory cache kept d, not c", "1 2", server.count("/file/d.png") + " " + server.count("/file/c.png"));
        // Clearing every memory cache makes d.png fetch again, its second request.
        ImageLoaderHelper.clearAllMemoryCaches("ImageLoader");
        listLoad(w);
        assertEquals(2, server.count("/file/d.png"));

        List<String> states = new ArrayList<>();
        // Sets ImageLoaderWrapper as the global loader before the gallery saves.
        ImageLoaderHelper.setGlobalImageLoader(ImageLoaderWrapper.getInstance());
        // One save of an existing image and one of a missing file; each answers once through the
        // callback in either order, so the check is that both outcomes are in the list.
        ImageLoaderHelper.saveImageIntoGallery(app, u, states::add);
        ImageLoaderHelper.saveImageIntoGallery(app, server.baseUrl() + "file/none.png", states::add);
        Await.until("saves answered", () -> states.size() == 2);
        assertTrue(states.containsAll(Arrays.asList(ImageGlobalConfig.SAVE_IMG_SUCCESS, ImageGlobalConfig.SAVE_IMG_FAIL)));
        // The successful save inserts into the MediaStore external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void roundedCornersSpareTheExcludedSide() {
        // Each case holds the exclusion flag, then the expected opacity of the left corners and of
        // the right corners, 1 meaning opaque.
        int[][] cases = {{ImageLoader2.EXCLUDE_NONE, 0, 0}, {ImageLoader2.EXCLUDE_LEFT, 1, 0}, {ImageLoader2.EXCLUDE_RIGHT, 0, 1}};
        for (int[] c : cases) {
            Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.RED);
            Bitmap r = ImageLoader2.getRoundedCornerBitmap(b, 8, c[0]);
            // Reads the alpha byte of each corner pixel in the order top-left, bottom-left,
            // top-right, bottom-right; a rounded corner is transparent there.
            String corners = (r.getPixel(0, 0) >>> 24 > 0 ? 1 : 0) + "" + (r.getPixel(0, 19) >>> 24 > 0 ? 1 : 0)
                    + (r.getPixel(19, 0) >>> 24 > 0 ? 1 : 0) + (r.getPixel(19, 19) >>> 24 > 0 ? 1 : 0);
            // With EXCLUDE_LEFT the left corners stay square and opaque, so the expected string is
            // 1100; with EXCLUDE_NONE it is 0000.
            assertEquals("" + c[1] + c[1] + c[2] + c[2], corners);
            // The centre stays red, so only the corners change.
            assertEquals(Color.RED, r.getPixel(10, 10));
        }
    }

    @Test
    public void renderViewAndErrorsAreReportedToTheServer() {
        // Sends reports built on HOST_SERVER to the test server.
        CoreConstant.HOST_SERVER = server.baseUrl();
        String u = png("r.png", 4, 4);
        // A pending render entry keyed by the image url; after the load it must be reported once
        // and then removed.
        CoreConstant.renderView.put(u, new RenderImageBean(123L, "slot", "search", "idea"));
        ImageLoader2.get().load(u, view());
        Await.until("render report", () -> server.count("/report/render_view") == 1);
        assertFalse(CoreConstant.renderView.containsKey(u));
        Map<String, String> report = server.lastParams("/report/render_view");
        // The report carries the bean's number as value and its slot as opt_adslot_id.
        assertEquals("123 slot", report.get("value") + " " + report.get("opt_adslot_id"));
        // A failed load is reported to the exception endpoint with a message naming the file.
        ImageLoader2.get().load(server.baseUrl() + "file/gone.png", view());
        Await.until("error report", () -> server.count("/report/exception") > 0
                && server.lastParams("/report/exception").get("message").contains("gone.png"));
    }

    @Test
    public void sampleSizeUrlTagThumbnailAndGlobalLoaderRules() {
        String u = png("s.png", 100, 80);
        // A 50x20 view: scaled to its 50-pixel width, the 100x80 source becomes 50x40.
        ImageView wide = view(new ImageView(app), 50, 20);
        // Without layout params the image is expected at its full 100x80.
        ImageView unmeasured = new ImageView(app);
        ImageView otherTag = view();
        // A tag that differs from the url: the scale type is still applied, but no drawable is
        // set.
        otherTag.setTag("other url");
        for (ImageView v : Arrays.asList(wide, unmeasured, otherTag)) {
            ImageLoaderHelper.with("ImageLoader2").url(u).scaleType(ImageView.ScaleType.FIT_XY).into(v);
        }
        assertEquals("50x40", size(awaitShown(wide)));
        assertEquals("100x80", size(awaitShown(unmeasured)));
        Await.until("tagged view handled", () -> otherTag.getScaleType() == ImageView.ScaleType.FIT_XY);
        assertNull(otherTag.getDrawable());

        String full = png("f.png", 30, 30);
        ImageView thumbnailed = view();
        List<String> thumbnailTransformed = new ArrayList<>();
        // The thumbnail has its own transformation, which records the size of each bitmap it
        // receives.
        ImageLoaderHelper.with("ImageLoader2").url(full).thumbnail(png("t.png", 10, 10), (Transformation) b -> {
            thumbnailTransformed.add(size(b));
            return b;
        }).into(thumbnailed);
        // the thumbnail, through its own transformation, is followed by the full image
        Await.until("full image shown", () -> shown(thumbnailed) != null && shown(thumbnailed).getWidth() == 30);
        // The transformation ran once, only for the 10x10 thumbnail, never for the full image.
        assertEquals(Arrays.asList("10x10"), thumbnailTransformed);
        ImageView fellBack = view();
        // A missing thumbnail with no transformation must not stop the full image from showing.
        ImageLoaderHelper.with("ImageLoader2").url(full).thumbnail(server.baseUrl() + "file/no-thumb.png", (Transformation) null).into(fellBack);
        assertEquals("30x30", size(awaitShown(fellBack)));

        // Clears the global loader field directly, so with() must throw a NullPointerException
        // with this message.
        ReflectionHelpers.setStaticField(ImageGlobalConfig.class, "sImageLoader", null);
        try {
            ImageLoaderHelper.with().url(u).into(view());
            fail();
        } catch (NullPointerException e) {
            assertEquals("current global ImageLoader is null!", e.getMessage());
        }
    }
}

/*
 * Exercises the picture, GIF and MP4 galleries reached from the search screen: each test writes
 * files under a hidden folder, runs the full search, opens the picture gallery and follows started
 * intents by hand with next, since Robolectric records startActivity instead of launching. Grid
 * cells are reached through cell, which lays the GridView out so its rows exist. Check mode,
 * deletion, copying into Download/FHF with media-scan broadcasts, and the detail view are driven
 * through clicks, dialog buttons and real touch events.
 */
package com.solsabex.findhidefile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Searches all folders on the start screen, then opens the gallery from it. */
    private static GalleryImageViewActivity openGallery() throws Exception {
        // The full search has finished before the gallery button is clicked, so the gallery opens
        // on a completed result.
        Activity search = TestSupport.launch();
        FileSearchTest.search(search, R.id.btn_allfind);
        search.findViewById(R.id.btn_gallery).performClick();
        return next(search, GalleryImageViewActivity.class);
    }

    /** The activity that the given one started last, started in turn. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // Takes the newest recorded start request and checks it names the expected class before
        // building that activity, so a wrong transition fails here rather than later.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T started = TestSupport.start(intent, expected);
        // The always-true condition just runs the main looper once, letting work the new screen
        // posted during setup run.
        TestSupport.waitFor(() -> true);
        return started;
    }

    private static View cell(Activity a, int position, int id) {
        GridView grid = a.findViewById(R.id.gv_gallery);
        // Until it is measured and laid out the GridView has no child views; an exact 480 by 800
        // size makes it create the visible cells.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // Children exist only for visible cells, so the adapter position is shifted by the first
        // visible one: position 3 with position 2 first on screen is child 1.
        return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(id);
    }

    private static void press(AlertDialog dialog, int which) throws Exception {
        dialog.getButton(which).performClick();
        // Idles the main looper so the dialog's handler and anything it posts have run before the
        // test asserts.
        TestSupport.waitFor(() -> true);
    }

    private static String path(Activity a, int position) {
        // Adapter items are file path strings, which later assertions compare and open as Files.
        return (String) ((GridView) a.findViewById(R.id.gv_gallery)).getAdapter().getItem(position);
    }

    private static int cells(Activity a) {
        return ((GridView) a.findViewById(R.id.gv_gallery)).getAdapter().getCount();
    }

    /** Long-presses the first cell, which enters check mode. */
    private static void enterCheckMode(Activity a) {
        cell(a, 0, R.id.iv_thumbnail).performLongClick();
    }

    /** Holds a finger on the cell's view past the long-press time, then lifts it. */
    private static void holdAndRelease(Activity a, int id) {
        View v = cell(a, 0, id);
        long down = SystemClock.uptimeMillis();
        // A press at (1,1) with no movement, so the gesture stays a candidate for a long press.
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the looper clock by twice the long-press timeout lets the pending long-press
        // callback run before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2L * ViewConfiguration.getLongPressTimeout()));
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // After a long press the release must not count as a tap: check mode is on and no detail
        // or player screen was started.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_delete).getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Leaves check mode so the next gallery step starts from the normal view.
        a.onBackPressed();
    }

    private interface GalleryStep {
        void on(Activity gallery) throws Exception;
    }

    /** Opens the picture gallery, then switches to GIF and to MP4, taking the step on each. */
    private static void inEachGallery(GalleryStep step) throws Exception {
        Activity g = openGallery();
        step.on(g);
        g.findViewById(R.id.btn_gif).performClick();
        g = next(g, GalleryGifViewActivity.class);
        step.on(g);
        g.findViewById(R.id.btn_mp4).performClick();
        step.on(next(g, GalleryMp4ViewActivity.class));
    }

    @Test
    public void galleryShowsOneCellPerPictureAndCategoryCounts() throws Exception {
        TestSupport.file(".h/a.jpg", "a");
        TestSupport.file(".h/b.png", "b");
        TestSupport.file(".h/c.gif", "c");
        GalleryImageViewActivity g = openGallery();
        // a.jpg and b.png both count as pictures while c.gif goes only to the GIF tab, giving 2
        // cells and the labels below.
        assertEquals(2, cells(g));
        assertEquals("Pictures(2)", TestSupport.text(g, R.id.btn_image));
        assertEquals("GIF(1)", TestSupport.text(g, R.id.btn_gif));
        assertEquals("MP4(0)", TestSupport.text(g, R.id.btn_mp4));
    }

    @Test
    public void emptyGalleryShowsLastItemToast() throws Exception {
        // No files were written, so the gallery has nothing to show and reports it with the
        // last-item toast.
        GalleryImageViewActivity g = openGallery();
        assertEquals(0, cells(g));
        assertEquals(g.getString(R.string.tumblr_loading_last), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryButtonsReplaceOneGalleryWithAnother() throws Exception {
        Activity image = openGallery();
        image.findViewById(R.id.btn_gif).performClick();
        // Each category button finishes the current screen before the next starts, so galleries
        // replace each other instead of stacking; the sequence covers all six switches between the
        // three tabs.
        assertTrue(image.isFinishing());
        Activity gif = next(image, GalleryGifViewActivity.class);
        gif.findViewById(R.id.btn_mp4).performClick();
        assertTrue(gif.isFinishing());
        Activity mp4 = next(gif, GalleryMp4ViewActivity.class);
        mp4.findViewById(R.id.btn_image).performClick();
        assertTrue(mp4.isFinishing());
        image = next(mp4, GalleryImageViewActivity.class);
        image.findViewById(R.id.btn_mp4).performClick();
        mp4 = next(image, GalleryMp4ViewActivity.class);
        mp4.findViewById(R.id.btn_gif).performClick();
        gif = next(mp4, GalleryGifViewActivity.class);
        gif.findViewById(R.id.btn_image).performClick();
        assertTrue(gif.isFinishing());
        next(gif, GalleryImageViewActivity.class);
    }

    @Test
    public void tappingPictureOrGifOpensPagerAtThatPosition() throws Exception {
        TestSupport.file(".h/a.jpg", "a");
        TestSupport.file(".h/b.jpg", "b");
        TestSupport.file(".h/c.gif", "c");
        GalleryImageViewActivity g = openGallery();
        // Tapping position 1 of two pictures must open the pager at index 1 with both pictures as
        // pages.
        cell(g, 1, R.id.iv_thumbnail).performClick();
        DetailViewActivity detail = next(g, DetailViewActivity.class);
        ViewPager pager = detail.findViewById(R.id.mViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(SolsabexApplication.m_arrImgPath, detail.getIntent().getStringArrayListExtra("fileList"));
        assertTrue(pager.getChildCount() > 0 && pager.getChildAt(0).findViewById(R.id.iv_image) != null);

        g.findViewById(R.id.btn_gif).performClick();
        GalleryGifViewActivity gif = next(g, GalleryGifViewActivity.class);
        // The GIF tab holds only c.gif, so its single cell opens a one-page pager at index 0.
        cell(gif, 0, R.id.iv_thumbnail).performClick();
        detail = next(gif, DetailViewActivity.class);
        pager = detail.findViewById(R.id.mViewPager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void mp4PlaysInDetailViewAndInlineInItsOwnRow() throws Exception {
        // The content is never decoded: the assertions only read the URI and playback state that
        // ShadowVideoView records.
        TestSupport.file(".h/v.mp4", "not really a video");
        TestSupport.file(".h/w.mp4", "nor this one");
        GalleryImageViewActivity g = openGallery();
        g.findViewById(R.id.btn_mp4).performClick();
        GalleryMp4ViewActivity mp4 = next(g, GalleryMp4ViewActivity.class);

        // The thumbnail's play icon opens the detail screen in video mode, with the pager hidden.
        cell(mp4, 0, R.id.iv_play).performClick();
        DetailViewActivity detail = next(mp4, DetailViewActivity.class);
        assertEquals(View.GONE, detail.findViewById(R.id.mViewPager).getVisibility());
        ShadowVideoView player = shadowOf((VideoView) detail.findViewById(R.id.mVideoView));
        assertEquals(path(mp4, 0), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // The row's play button instead plays inline; only row 0 shows its VideoView and row 1
        // stays hidden.
        cell(mp4, 0, R.id.btn_play).performClick();
        VideoView inline = (VideoView) cell(mp4, 0, R.id.mVideoView);
        assertEquals(View.VISIBLE, inline.getVisibility());
        assertEquals(path(mp4, 0), shadowOf(inline).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(inline).getCurrentVideoState());
        assertEquals(View.GONE, cell(mp4, 1, R.id.mVideoView).getVisibility());

        // Lets queued AsyncTasks and what they post to the main looper finish, then checks the
        // gallery is still open.
        TestSupport.drainBackground();
        assertFalse(mp4.isFinishing());
    }

    @Test
    public void longPressEntersCheckModeAllCheckTogglesAndBackLeaves() throws Exception {
        TestSupport.file(".h/a.jpg", "a");
        TestSupport.file(".h/b.jpg", "b");
        GalleryImageViewActivity g = openGallery();
        enterCheckMode(g);
        assertEquals(View.VISIBLE, g.findViewById(R.id.layout_delete).getVisibility());
        assertEquals(View.GONE, g.findViewById(R.id.layout_category).getVisibility());
        assertEquals(View.VISIBLE, cell(g, 1, R.id.cb_item).getVisibility());

        // The all-check button toggles: the first click checks every cell, the second unchecks
        // them all.
        g.findViewById(R.id.btn_all_check).performClick();
        assertTrue(((CheckBox) cell(g, 0, R.id.cb_item)).isChecked());
        assertTrue(((CheckBox) cell(g, 1, R.id.cb_item)).isChecked());
        g.findViewById(R.id.btn_all_check).performClick();
        assertFalse(((CheckBox) cell(g, 0, R.id.cb_item)).isChecked());
        assertFalse(((CheckBox) cell(g, 1, R.id.cb_item)).isChecked());

        // In check mode back only leaves check mode, restoring the category bar and hiding
        // checkboxes, and does not close the screen.
        g.onBackPressed();
        assertFalse(g.isFinishing());
        assertEquals(View.VISIBLE, g.findViewById(R.id.layout_category).getVisibility());
        assertEquals(View.GONE, g.findViewById(R.id.layout_delete).getVisibility());
        assertEquals(View.GONE, cell(g, 0, R.id.cb_item).getVisibility());
    }

    @Test
    public void longPressByTouchEntersCheckModeWithoutOpeningTheFile() throws Exception {
        TestSupport.file(".h/a.jpg", "a");
        TestSupport.file(".h/b.gif", "b");
        TestSupport.file(".h/c.mp4", "c");
        // MP4 rows are touched on their play icon, the other galleries on the thumbnail.
        inEachGallery(g -> holdAndRelease(g, g instanceof GalleryMp4ViewActivity ? R.id.iv_play : R.id.iv_thumbnail));
    }

    @Test
    public void deleteAfterSelectAllAndOneUncheckRemovesExactlyTheCheckedFiles() throws Exception {
        TestSupport.file(".h/a.jpg", "a");
        TestSupport.file(".h/b.jpg", "b");
        TestSupport.file(".h/c.jpg", "c");
        GalleryImageViewActivity g = openGallery();
        // Paths are read before deleting, since afterwards the adapter holds only survivors; with
        // all checked and position 1 unchecked, positions 0 and 2 go.
        String first = path(g, 0), kept = path(g, 1), last = path(g, 2);
        enterCheckMode(g);
        g.findViewById(R.id.btn_all_check).performClick();
        cell(g, 1, R.id.cb_item).performClick();
        g.findViewById(R.id.btn_delete).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(first).exists());
        assertFalse(new File(last).exists());
        assertTrue(new File(kept).exists());
        assertEquals(1, cells(g));
        assertEquals(kept, path(g, 0));
        // The tab label follows the new count: 3 minus 2 deleted gives Pictures(1).
        assertEquals("Pictures(1)", TestSupport.text(g, R.id.btn_image));
    }

    @Test
    public void deleteKeepsFilesWhenNothingCheckedOrRefusedAndRemovesAllWhenAllChecked() throws Exception {
        File a = TestSupport.file(".h/a.gif", "a");
        File b = TestSupport.file(".h/b.gif", "b");
        GalleryImageViewActivity image = openGallery();
        image.findViewById(R.id.btn_gif).performClick();
        GalleryGifViewActivity g = next(image, GalleryGifViewActivity.class);
        enterCheckMode(g);
        g.findViewById(R.id.btn_delete).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // With nothing checked, confirming shows the select-first message instead of deleting.
        assertEquals(g.getString(R.string.gallery_delete_select_msg), ShadowToast.getTextOfLatestToast());

        g.findViewById(R.id.btn_all_check).performClick();
        g.findViewById(R.id.btn_delete).performClick();
        // Refusing the dialog with both checked must leave both files and both cells.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.exists() && b.exists());
        assertEquals(2, cells(g));

        g.findViewById(R.id.btn_delete).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.exists() || b.exists());
        assertEquals(0, cells(g));
        assertEquals("GIF(0)", TestSupport.text(g, R.id.btn_gif));
        // Emptying the list also resets the all-check button, whose background is then built from
        // icon_check.
        assertEquals(R.mipmap.icon_check, shadowOf(g.findViewById(R.id.btn_all_check).getBackground()).getCreatedFromResId());
    }

    /** On a phone the public Download folder lies inside external storage; make it so here. */
    private static File fhf() {
        // Pointing the public directory at the storage root makes Download/FHF resolve under the
        // same tree TestSupport.file writes to.
        File root = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        return new File(root, Environment.DIRECTORY_DOWNLOADS + "/FHF");
    }

    private static List<Intent> scans() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Keeps only media-scan broadcasts, so other broadcasts the app sends do not affect the
        // counts.
        sent.removeIf(i -> !Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()));
        return sent;
    }

    private static void copyAndWait(Activity g, int message) throws Exception {
        // The copy reports by toast when done; waiting for the toast count to grow, rather than
        // for a text, avoids matching a toast shown before the click.
        int before = ShadowToast.shownToastCount();
        g.findViewById(R.id.btn_filecopy).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > before);
        assertEquals(g.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyPutsCheckedFilesIntoDownloadFhfAndScansEach() throws Exception {
        File dir = fhf();
        TestSupport.file(".h/a.jpg", "first picture");
        TestSupport.file(".h/b.jpg", "second picture");
        GalleryImageViewActivity g = openGallery();
        enterCheckMode(g);
        g.findViewById(R.id.btn_filecopy).performClick();
        // With nothing checked the copy fails at once, without a wait, and must not create the
        // target folder.
        assertEquals(g.getString(R.string.msg_file_copy_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(dir.exists());

        cell(g, 0, R.id.cb_item).performClick();
        cell(g, 1, R.id.cb_item).performClick();
        copyAndWait(g, R.string.msg_file_copy);
        for (int i = 0; i < 2; i++) {
            File source = new File(path(g, i));
            // Each copy must match its source byte for byte; copies are found by the source's file
            // name.
            assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(dir, source.getName()).toPath()));
        }
        assertEquals(2, scans().size());
        assertEquals("file://" + new File(dir, "a.jpg").getPath(), scans().stream()
                .map(i -> i.getData().toString()).filter(s -> s.endsWith("a.jpg")).findFirst().get());
    }

    @Test
    public void mp4CopyWritesTheWholeFileThroughItsOwnCopy() throws Exception {
        File dir = fhf();
        // 5000 bytes exceed four 1024-byte buffers (4096, leaving 904), so a chunked copy must
        // write a short last chunk; the cast repeats 0 to 127 then -128 to -1, so a lost or
        // shifted chunk changes the bytes.
        byte[] big = new byte[5000];
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) i;
        }
        // Created empty, then overwritten with the binary content, since TestSupport.file writes
        // only UTF-8 text.
        File video = TestSupport.file(".h/v.mp4", "");
        Files.write(video.toPath(), big);
        GalleryImageViewActivity image = openGallery();
        image.findViewById(R.id.btn_mp4).performClick();
        GalleryMp4ViewActivity g = next(image, GalleryMp4ViewActivity.class);
        enterCheckMode(g);
        g.findViewById(R.id.btn_all_check).performClick();
        copyAndWait(g, R.string.msg_file_copy);
        assertArrayEquals(big, Files.readAllBytes(new File(dir, "v.mp4").toPath()));
        assertEquals(1, scans().size());
    }

    @Test
    public void copyThatCannotWriteReportsFailureAndScansNothing() throws Exception {
        File dir = fhf();
        for (String taken : new String[] {"a.jpg", "b.gif", "c.mp4"}) {
            TestSupport.file(".h/" + taken, "x");
            // A directory named like each target file sits in FHF, so opening the copy's output
            // there fails; mkdirs also creates FHF itself.
            new File(dir, taken).mkdirs();
        }
        inEachGallery(g -> {
            enterCheckMode(g);
            g.findViewById(R.id.btn_all_check).performClick();
            copyAndWait(g, R.string.msg_file_copy_fail);
            g.onBackPressed();
        });
        // No file was written in any gallery, so no scan may have been sent.
        assertTrue(scans().isEmpty());
    }
}

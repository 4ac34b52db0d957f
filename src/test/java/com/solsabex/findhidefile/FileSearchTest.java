/*
 * Drives the launcher's search screen under Robolectric: tests lay out files in emulated external
 * storage, click a search button, wait for the completion alert, then read the three count labels
 * and the status labels. The hidden search and the full search are checked against one file tree,
 * along with the empty case and the back-press close rule.
 */
package com.solsabex.findhidefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileSearchTest {

    /**
     * Seven files; the tests expect the hidden search to count 2 pictures (a.jpg, b.png), 1 GIF
     * and 1 MP4 from .hidden and its subfolder, and the full search to count 5 pictures by adding
     * DCIM/.thumbs/e.jpg, Music/f.jpg and .g.jpg.
     */
    private static void makeTree() throws Exception {
        TestSupport.file(".hidden/a.jpg", "a");
        TestSupport.file(".hidden/b.png", "b");
        TestSupport.file(".hidden/c.gif", "c");
        TestSupport.file(".hidden/sub/d.mp4", "d");
        TestSupport.file("DCIM/.thumbs/e.jpg", "e");
        TestSupport.file("Music/f.jpg", "f");
        TestSupport.file(".g.jpg", "g");
    }

    /** Clicks the button and waits for the search task and its handler to finish. */
    static void search(Activity a, int button) throws Exception {
        View alert = a.findViewById(R.id.tv_alaret);
        a.findViewById(button).performClick();
        // The click must hide the alert at once; the wait below treats its return to VISIBLE as
        // the end of the search, and would pass immediately if the alert had never been hidden.
        assertEquals(View.GONE, alert.getVisibility());
        TestSupport.waitFor(() -> alert.getVisibility() == View.VISIBLE);
    }

    private static void assertCounts(Activity a, String img, String gif, String mp4) {
        assertEquals(img, TestSupport.text(a, R.id.tv_result_img));
        assertEquals(gif, TestSupport.text(a, R.id.tv_result_gif));
        assertEquals(mp4, TestSupport.text(a, R.id.tv_result_mp4));
    }

    @Test
    public void launcherOpensSearchScreenWithZeroCounts() throws Exception {
        Activity a = TestSupport.launch();
        assertEquals(FileSearch.class, a.getClass());
        assertCounts(a, "0", "0", "0");
        assertEquals(a.getString(R.string.text_menu_sub_part), TestSupport.text(a, R.id.tv_search_part));
    }

    @Test
    public void hiddenSearchCountsOnlyFilesInHiddenFoldersAndRepeatsWithoutDoubling() throws Exception {
        makeTree();
        Activity a = TestSupport.launch();
        search(a, R.id.btn_find);
        assertCounts(a, "2", "1", "1");
        TextView part = a.findViewById(R.id.tv_search_part);
        assertEquals(a.getString(R.string.text_menu_sub_part) + " " + a.getString(R.string.text_search_complete), part.getText().toString());
        assertEquals(a.getColor(R.color.text_title), part.getCurrentTextColor());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_alaret_warning).getVisibility());

        // A second identical search must give the same counts, so results replace the previous run
        // rather than adding to it.
        search(a, R.id.btn_find);
        assertCounts(a, "2", "1", "1");
    }

    @Test
    public void fullSearchCountsEveryFileAndResetsThePartLabel() throws Exception {
        makeTree();
        Activity a = TestSupport.launch();
        search(a, R.id.btn_find);
        search(a, R.id.btn_allfind);
        assertCounts(a, "5", "1", "1");
        assertEquals(a.getString(R.string.text_menu_sub_all) + " " + a.getString(R.string.text_search_complete), TestSupport.text(a, R.id.tv_search_all));
        // The full search puts the part label back to its plain text, without the completion
        // suffix the hidden search added.
        assertEquals(a.getString(R.string.text_menu_sub_part), TestSupport.text(a, R.id.tv_search_part));
    }

    @Test
    public void searchOnEmptyStorageShowsFailureToastAndZeros() throws Exception {
        Activity a = TestSupport.launch();
        search(a, R.id.btn_find);
        assertEquals(a.getString(R.string.tumblr_content_failed), ShadowToast.getTextOfLatestToast());
        assertCounts(a, "0", "0", "0");
    }

    @Test
    public void backWarnsOnceThenClosesOnSecondPress() throws Exception {
        Activity a = TestSupport.launch();
        // The two presses come back to back, well inside the close interval, so the first only
        // shows one toast and the second finishes.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}

package com.ralrobex.boost.file.module.media.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.common.clean.widget.model.ItemNode;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.filecategory.FileGroup;
import com.ralrobex.boost.file.module.filecategory.SelectableItem;
import com.ralrobex.boost.file.timerange.TimeRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaQueriesTest {
    private Application app;
    private TestMediaStore store;
    private File root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        store = TestMediaStore.install();
        root = Environment.getExternalStorageDirectory();
        store.add(new File(root, "DCIM/Camera/beach.jpg"), TestMediaStore.IMAGE, 3000, 0);
        store.add(new File(root, "DCIM/Camera/old.jpg"), TestMediaStore.IMAGE, 5000, 60);
        store.add(new File(root, "Pictures/Screenshots/shot.png"), TestMediaStore.IMAGE, 800, 1);
        store.add(new File(root, "Movies/clip.mp4"), TestMediaStore.VIDEO, 20000, 0);
        store.add(new File(root, "Music/song.mp3"), TestMediaStore.AUDIO, 4000, 0);
        store.add(new File(root, "Documents/report.pdf"), TestMediaStore.OTHER, 1200, 0);
        store.add(new File(root, "Download/photos.zip"), TestMediaStore.OTHER, 9000, 0);
    }

    private static List<String> names(List<ItemNode> nodes) {
        List<String> names = new ArrayList<>();
        for (ItemNode node : nodes) {
            assertFalse(((SelectableItem) node.getData()).key.isEmpty());
            for (Object child : node.getChildren()) {
                names.add(((FileItem) child).name);
            }
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void categoriesListTheirOwnFilesInDateGroups() {
        assertEquals(Collections.singletonList("report.pdf"), names(VideoScanner.groupVideosByDate(app)));
        assertEquals(Collections.singletonList("photos.zip"), names(DocumentScanner.loadDocumentGroups(app)));
        assertEquals(Collections.singletonList("song.mp3"), names(AudioScanner.groupAudiosByDate(app)));
        List<FileItem> downloads = DownloadScanner.loadDownloads(app);
        assertEquals(1, downloads.size());
        assertEquals(9000, downloads.get(0).size);
    }

    @Test
    public void photosAreGroupedByFolderAndByAge() {
        List<FileGroup> buckets = MediaLoader.getImageBuckets(app);
        assertEquals(2, buckets.size());
        FileGroup camera = buckets.get(0).path.equals("Camera") ? buckets.get(0) : buckets.get(1);
        assertEquals(2, camera.getItemCount());
        assertEquals(8000, camera.totalSize);
        assertEquals(2, MediaLoader.groupByDate(camera).size());
        java.util.Calendar lastYear = java.util.Calendar.getInstance();
        int week = lastYear.get(java.util.Calendar.WEEK_OF_YEAR);
        lastYear.add(java.util.Calendar.YEAR, -1);
        lastYear.set(java.util.Calendar.WEEK_OF_YEAR, week);
        assertEquals(TimeRange.EARLY, com.ralrobex.boost.file.util.DateUtils.getDateGroup(lastYear.getTimeInMillis()));

        assertEquals("shot.png", MediaLoader.getScreenshots(app).get(0).name);
        List<FileItem> old = MediaLoader.getOldImages(app);
        assertEquals(1, old.size());
        assertEquals("old.jpg", old.get(0).name);
        assertTrue(old.get(0).dateModified < System.currentTimeMillis() - 59L * 86400000);
    }

    @Test
    public void searchFindsAFileByPartOfItsName() {
        List<FileItem> found = FileSearcher.searchFiles(app, "REP");
        assertEquals(1, found.size());
        assertEquals("report.pdf", found.get(0).name);
        assertTrue(FileSearcher.searchFiles(app, "Camera").isEmpty());
        assertTrue(FileSearcher.searchFiles(app, " ").isEmpty());
    }

    @Test
    public void deleteRemovesFileAndRowAndReportsAFailure() {
        FileItem song = AudioScanner.loadAudios(app).get(0);
        assertTrue(FileDeleter.deleteFiles(app, Collections.singletonList(song)));
        assertFalse(new File(song.path).exists());
        assertEquals(6, store.count());

        // a path that exists but is no regular file cannot be deleted
        FileItem device = new FileItem();
        device.path = "/dev/null";
        assertFalse(FileDeleter.deleteFiles(app, java.util.Arrays.asList(device)));
    }
}

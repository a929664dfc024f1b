package com.ralrobex.boost.file.ui.filemanager.filedirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.media.query.RxImmediate;
import com.ralrobex.boost.file.module.media.query.Screens;
import com.ralrobex.boost.file.module.media.query.TestMediaStore;
import com.ralrobex.boost.file.ui.filemanager.photobrowser.PhotoBrowserActivity;
import com.ralrobex.boost.file.util.DateUtils;
import com.ralrobex.boost.file.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoFoldersTest {

    @Test
    public void foldersOpenTheirPhotosAndAPhotoDeletedInTheBrowserLeavesTheFolder() throws Exception {
        RxImmediate.install();
        TestMediaStore store = TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        File beach = store.add(new File(root, "DCIM/Camera/beach.jpg"), TestMediaStore.IMAGE, 3000, 0);
        store.add(new File(root, "DCIM/Camera/dog.jpg"), TestMediaStore.IMAGE, 2000, 0);
        store.add(new File(root, "Pictures/Screenshots/shot.png"), TestMediaStore.IMAGE, 800, 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDirectoryActivity.class)
                .putExtra("extras_file_type", FileCategory.Photo);
        FileDirectoryActivity folders = Robolectric.buildActivity(FileDirectoryActivity.class, intent).setup().get();
        RecyclerView folderList = folders.findViewById(R.id.reclycle_view);
        assertEquals(Arrays.asList("Camera", "Screenshots"), Screens.texts(folderList, R.id.file_name));
        assertEquals(Arrays.asList(FileSizeFormatter.format(5000, 1), FileSizeFormatter.format(800, 1)), Screens.texts(folderList, R.id.file_size));

        Screens.row(folderList, 0).performClick();
        Intent detailIntent = shadowOf(folders).getNextStartedActivity();
        FileDirectoryDetailActivity detail = Robolectric.buildActivity(FileDirectoryDetailActivity.class, detailIntent).setup().get();
        RecyclerView photos = detail.findViewById(R.id.reclycle_view);
        assertEquals(3, photos.getAdapter().getItemCount()); // the "today" header and two photos

        Screens.row(photos, 1).performClick();
        Intent browserIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoBrowserActivity.class.getName(), browserIntent.getComponent().getClassName());
        ActivityController<PhotoBrowserActivity> browser = Robolectric.buildActivity(PhotoBrowserActivity.class, browserIntent).setup();
        assertEquals("beach.jpg", browser.get().getTitle().toString()); // one photo at a time, titled by its name
        Thread.sleep(900);
        browser.get().findViewById(R.id.share_file_btn).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("/DCIM/Camera/beach.jpg"));
        Thread.sleep(900);
        browser.get().findViewById(R.id.detele_file_btn).performClick();
        Screens.confirmLatestDialog();
        assertFalse(beach.exists());
        browser.get().onBackPressed();

        assertEquals(2, photos.getAdapter().getItemCount());
    }

    @Test
    public void deletingTheLastPhotoInTheBrowserShowsThePreviousOne() throws Exception {
        RxImmediate.install();
        TestMediaStore store = TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        File beach = store.add(new File(root, "DCIM/Camera/beach.jpg"), TestMediaStore.IMAGE, 3000, 0);
        File dog = store.add(new File(root, "DCIM/Camera/dog.jpg"), TestMediaStore.IMAGE, 2000, 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDirectoryActivity.class)
                .putExtra("extras_file_type", FileCategory.Photo);
        FileDirectoryActivity folders = Robolectric.buildActivity(FileDirectoryActivity.class, intent).setup().get();
        Screens.row(folders.findViewById(R.id.reclycle_view), 0).performClick();
        FileDirectoryDetailActivity detail = Robolectric.buildActivity(FileDirectoryDetailActivity.class, shadowOf(folders).getNextStartedActivity()).setup().get();
        Screens.row(detail.findViewById(R.id.reclycle_view), 2).performClick(); // the last photo
        PhotoBrowserActivity browser = Robolectric.buildActivity(PhotoBrowserActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("dog.jpg", browser.getTitle().toString());

        Thread.sleep(900);
        browser.findViewById(R.id.detele_file_btn).performClick();
        Screens.confirmLatestDialog();
        assertFalse(dog.exists());
        assertEquals("beach.jpg", browser.getTitle().toString());
        // a second delete removes the photo now shown
        Thread.sleep(900);
        browser.findViewById(R.id.detele_file_btn).performClick();
        Screens.confirmLatestDialog();
        assertFalse(beach.exists());
    }

    @Test
    public void videoFoldersListTheirVideosAndATapPlaysOne() throws Exception {
        RxImmediate.install();
        TestMediaStore store = TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        File trip = store.add(new File(root, "Movies/trip.mp4"), TestMediaStore.VIDEO, 20_000_000, 0);
        store.add(new File(root, "Movies/party.mp4"), TestMediaStore.VIDEO, 3_000_000, 1);
        store.add(new File(root, "DCIM/Camera/photo.jpg"), TestMediaStore.IMAGE, 3000, 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDirectoryActivity.class)
                .putExtra("extras_file_type", FileCategory.Video);
        FileDirectoryActivity folders = Robolectric.buildActivity(FileDirectoryActivity.class, intent).setup().get();
        RecyclerView folderList = folders.findViewById(R.id.reclycle_view);
        assertEquals(Arrays.asList("Movies"), Screens.texts(folderList, R.id.file_name));

        Screens.row(folderList, 0).performClick();
        Intent detailIntent = shadowOf(folders).getNextStartedActivity();
        FileDirectoryDetailActivity detail = Robolectric.buildActivity(FileDirectoryDetailActivity.class, detailIntent).setup().get();
        RecyclerView videos = detail.findViewById(R.id.reclycle_view);
        assertEquals(Arrays.asList("trip.mp4", "party.mp4"), Screens.texts(videos, R.id.file_name));
        assertEquals(Arrays.asList(FileSizeFormatter.format(20_000_000, 1), FileSizeFormatter.format(3_000_000, 1)), Screens.texts(videos, R.id.file_size));
        assertEquals(DateUtils.formatDateTime(trip.lastModified()), Screens.texts(videos, R.id.modified_time).get(0));

        Screens.row(videos, 1).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
    }
}

/*
 * Exercises the picture flows on Robolectric's emulated external storage. These are folder
 * scanning and multi-select in MediaSelectActivity, album and camera picks through
 * SelectPicActivity and PhotoPreviewActivity, the post editor's gallery, post attachments opened
 * full size, and saving a previewed picture. Every picture is a real JPEG made by picture().
 * storage() mounts the storage before each test and clears LocalFileScan's static cache, so each
 * test scans only the files it wrote itself. Activities are built from the intents their parent
 * started, and results travel back through explicit receiveResult calls, one hop at a time.
 */
package hk.taldazo.vanke.ui;

import static hk.taldazo.vanke.ui.ForumJobsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import hk.taldazo.vanke.AppTest;
import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.network.vo.PostVO;
import hk.taldazo.vanke.util.BitmapUtil;
import hk.taldazo.vanke.util.LocalFileScan;

/** Job 17: picking, taking and viewing pictures. */
public class PictureJobsTest extends AppTest {

	/**
	 * Root of the emulated external storage, set again by storage() before each test.
	 */
	File sd;

	@Before
	public void storage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sd = Environment.getExternalStorageDirectory();
		// LocalFileScan keeps its scan for the process; this test's storage is new
		java.lang.reflect.Field scan = LocalFileScan.class.getDeclaredField("imgCatalogueList");
		// The field is private and static, hence the setAccessible call and the null target object
		// passed to set.
		scan.setAccessible(true);
		scan.set(null, null);
	}

	/** A noisy 800x900 JPEG (over the 20 KB that FileUtils.isImg asks of a picture). */
	static File picture(File dir, String name) throws IOException {
		// mkdirs lets callers name folders that do not exist yet.
		dir.mkdirs();
		BufferedImage img = new BufferedImage(800, 900, BufferedImage.TYPE_INT_RGB);
		// The random source is seeded from the name, so the same name always gives the same image.
		// Only every fourth pixel in each direction is set; the rest stay black.
		Random r = new Random(name.hashCode());
		for (int y = 0; y < 900; y += 4)
			for (int x = 0; x < 800; x += 4)
				img.setRGB(x, y, r.nextInt());
		File f = new File(dir, name);
		// The bytes are JPEG whatever the extension, so shot.png and 4.JPG hold JPEG data too.
		ImageIO.write(img, "jpg", f);
		return f;
	}

	static void click(AdapterView<?> list, int i) {
		// Builds a fresh row view from the adapter instead of using an on-screen child, so it
		// works before layout. The item id passed is always 0.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pickPicturesFromLocalFolders() throws Exception {
		File camera = new File(sd, "DCIM/Camera");
		// Four pictures go in Camera, one with an upper-case extension. The count of 4 asserted
		// below therefore includes 4.JPG and excludes note.txt and the deeper old.jpg.
		for (String name : new String[] { "1.jpg", "2.jpg", "3.jpg", "4.JPG" })
			picture(camera, name);
		picture(new File(sd, "Pictures"), "shot.png");
		new File(camera, "note.txt").createNewFile();
		File deep = picture(new File(camera, "2019/01"), "old.jpg").getParentFile(); // five folders below the scan's root
		for (int i = 0; i < 9; i++)
			new File(deep.getParentFile(), i + ".txt").createNewFile();

		Intent open = new Intent(app(), MediaSelectActivity.class).putStringArrayListExtra("selectFileList", new ArrayList<String>());
		MediaSelectActivity media = Robolectric.buildActivity(MediaSelectActivity.class, open).setup().get();
		final AdapterView<?> folders = (AdapterView<?>) media.findViewById(R.id.media_catalog_List);
		// settle comes from ForumJobsTest. The folder list fills asynchronously, and at least
		// Camera and Pictures are expected.
		settle(() -> folders.getAdapter().getCount() >= 2);
		int at = 0;
		// The folder order is not fixed, so the Camera row is found by its path. The loop runs
		// past the end if no row matches.
		while (!camera.getPath().equals(text(folders.getAdapter().getView(at, null, folders), R.id.catalog_path)))
			at++;
		assertEquals("Camera(4)", text(folders.getAdapter().getView(at, null, folders), R.id.catalog_info));
		for (int i = 0; i < folders.getAdapter().getCount(); i++)
			assertNotEquals(deep.getPath(), text(folders.getAdapter().getView(i, null, folders), R.id.catalog_path));

		click(folders, at);
		assertEquals("Camera", text(media, R.id.catalog_name_text));
		final AdapterView<?> grid = (AdapterView<?>) media.findViewById(R.id.media_grid);
		settle(() -> grid.getAdapter().getCount() == 4);
		// Four clicks against a limit of three: the fourth is refused with a toast. Clicking the
		// first again deselects it, which leaves two.
		for (int i = 0; i < 4; i++)
			click(grid, i);
		assertEquals("最多可选择3张图片", ShadowToast.getTextOfLatestToast());
		click(grid, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup strip = (ViewGroup) media.findViewById(R.id.selected_file_list);
		// The strip's first child holds one view per selected picture, so two children remain.
		assertEquals(2, ((ViewGroup) strip.getChildAt(0)).getChildCount());

		// Back from the grid returns to the folder list instead of closing the screen.
		media.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, folders.getVisibility());
		media.findViewById(R.id.select_Ok_but).performClick();
		// The result uses the same extra key that carried the previous selection in when the
		// screen was opened.
		ArrayList<String> chosen = shadowOf(media).getResultIntent().getStringArrayListExtra("selectFileList");
		assertEquals(2, chosen.size());
		assertTrue(chosen.get(0).startsWith(camera.getPath()));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void choosePortraitFromAlbumAndFitIt() throws Exception {
		// The SET_PORTRAIT extra puts the screen in portrait mode, where Done returns a fitted
		// copy instead of the original.
		Intent open = new Intent(app(), SelectPicActivity.class).putExtra("type", "photo").putExtra("SET_PORTRAIT", "SET_PORTRAIT");
		SelectPicActivity select = Robolectric.buildActivity(SelectPicActivity.class, open).setup().get();
		Intent pick = shadowOf(select).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// a picture in the phone's MediaStore, which the gallery answers with
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "me.jpg");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
		// Inserting a MediaStore row yields a content URI and a DATA path. The JPEG is then
		// written at that path, so the URI resolves to a real file.
		Uri row = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor c = app().getContentResolver().query(row, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File photo = new File(c.getString(0));
		c.close();
		picture(photo.getParentFile(), photo.getName());
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));

		Intent previewIntent = shadowOf(select).getNextStartedActivity();
		// SelectPicActivity turns the content URI back into the file path before opening the
		// preview.
		assertEquals(photo.getPath(), previewIntent.getStringExtra("original_file_path"));
		final PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, previewIntent).setup().get();
		// In portrait mode the send-original button is shown alongside Done.
		assertEquals(View.VISIBLE, preview.findViewById(R.id.btn_send_origin_image).getVisibility());
		preview.findViewById(R.id.btn_done).performClick();
		// Done finishes the screen asynchronously, so the test waits on isFinishing.
		settle(() -> preview.isFinishing());
		Intent done = shadowOf(preview).getResultIntent();
		String fitted = done.getStringExtra("file_path");
		// Fitting writes a new, non-empty file, so the returned path differs from the original.
		assertNotEquals(photo.getPath(), fitted);
		assertTrue(new File(fitted).length() > 0);

		shadowOf(select).receiveResult(previewIntent, Activity.RESULT_OK, done);
		assertTrue(select.isFinishing());
		// The fitted path travels on under PORTRAIT_FILE_PATH once the preview answers.
		assertEquals(fitted, shadowOf(select).getResultIntent().getStringExtra("PORTRAIT_FILE_PATH"));
	}

	@Test
	public void takePhotoAndSendOriginalOrCancel() throws Exception {
		Intent open = new Intent(app(), SelectPicActivity.class).putExtra("type", "camera");
		SelectPicActivity select = Robolectric.buildActivity(SelectPicActivity.class, open).setup().get();
		Intent capture = shadowOf(select).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The capture intent names its output file in EXTRA_OUTPUT. The test writes a picture
		// there and answers with no data intent.
		File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture(shot.getParentFile(), shot.getName()); // the camera writes there
		shadowOf(select).receiveResult(capture, Activity.RESULT_OK, null);

		Intent previewIntent = shadowOf(select).getNextStartedActivity();
		PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, previewIntent).setup().get();
		preview.findViewById(R.id.btn_send_origin_image).performClick();
		assertTrue(preview.isFinishing());
		shadowOf(select).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
		// Sending the original returns the camera file's own path under file_path, unlike the
		// portrait flow.
		assertEquals(shot.getPath(), shadowOf(select).getResultIntent().getStringExtra("file_path"));

		// The same open intent builds a second screen. Cancelling its camera closes that screen
		// with RESULT_CANCELED.
		SelectPicActivity cancelled = Robolectric.buildActivity(SelectPicActivity.class, open).setup().get();
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}

	@Test
	public void reviewPostPicturesInGalleryAndDropOne() throws Exception {
		login(ACCOUNT, PASSWORD);
		HomeActivity home = ForumJobsTest.community();
		home.findViewById(R.id.bt_plus).performClick();
		PlusPostActivity plus = Robolectric.buildActivity(PlusPostActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		plus.findViewById(R.id.picture_but).performClick();
		ArrayList<String> chosen = new ArrayList<String>();
		// Three pictures fill the post's limit, so the camera button below is refused with a
		// toast.
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg" })
			chosen.add(picture(new File(sd, "DCIM"), name).getPath());
		shadowOf(plus).receiveResult(shadowOf(plus).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("selectFileList", chosen));
		shadowOf(Looper.getMainLooper()).idle();
		plus.findViewById(R.id.camera_but).performClick();
		assertEquals("最多选择3张照片!", ShadowToast.getTextOfLatestToast());

		AdapterView<?> grid = (AdapterView<?>) plus.findViewById(R.id.diary_edit_grid);
		// Opening the second cell shows the gallery at 2 of 3. Deleting that picture leaves 2 of
		// 2, the former third.
		click(grid, 1);
		Intent galleryIntent = shadowOf(plus).getNextStartedActivity();
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, galleryIntent).setup().get();
		assertEquals("2/3", text(gallery, R.id.gallery_vernier));
		gallery.findViewById(R.id.gallery_delete_but).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/2", text(gallery, R.id.gallery_vernier));
		gallery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(gallery.isFinishing());
		// The gallery's result carries the shortened list back, and the post's grid drops to two
		// cells.
		shadowOf(plus).receiveResult(galleryIntent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void openPostPicturesFullSize() throws Exception {
		// The post is created and its pictures uploaded straight through NetService. The post is
		// then fetched back by searching its content, so the VO carries the attachments.
		String id = NetService.get().addPost("两张照片", 2, "小区花开了", "lina").getPostid();
		for (String name : new String[] { "f1.jpg", "f2.jpg" })
			assertTrue(NetService.get().uploadPostFile(id, picture(new File(sd, "DCIM"), name).getPath(), null).resultStatus());
		PostVO post = NetService.get().queryPostList("小区花开了", 2, 1).getNotelist().get(0);
		PostInfoActivity info = Robolectric.buildActivity(PostInfoActivity.class,
				new Intent(app(), PostInfoActivity.class).putExtra("postVO", post)).setup().get();
		LinearLayout pictures = (LinearLayout) info.findViewById(R.id.accessory_imag_layout);
		assertEquals(2, pictures.getChildCount());
		// Tapping the second picture opens the viewer on that picture.
		pictures.getChildAt(1).performClick();

		Intent open = shadowOf(info).getNextStartedActivity();
		ImageSelectActivity viewer = Robolectric.buildActivity(ImageSelectActivity.class, open).setup().get();
		assertEquals("2/2", text(viewer, R.id.tv_position));
		((ViewPager) viewer.findViewById(R.id.vp_image_gallery)).setCurrentItem(0);
		assertEquals("1/2", text(viewer, R.id.tv_position));
	}

	@Test
	public void previewChatPictureAndSaveIt() throws Exception {
		File photo = picture(new File(sd, "DCIM"), "chat.jpg");
		final PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class,
				new Intent(app(), PhotoPreviewActivity.class).putExtra("original_file_path", photo.getPath())).setup().get();
		// Opened with only a file path, the preview is in view mode: Done is hidden and a More
		// menu is offered instead.
		assertEquals(View.GONE, preview.findViewById(R.id.btn_done).getVisibility());
		assertEquals(View.VISIBLE, preview.findViewById(R.id.btn_more).getVisibility());
		final ImageView shown = (ImageView) preview.findViewById(R.id.iv_photo);
		// The bitmap loads asynchronously. Width 800 is the picture's full width, so it is shown
		// unscaled.
		settle(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 800);
		preview.findViewById(R.id.btn_more).performClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first menu entry saves the picture, and the toast names the saved file.
		click(menu.getListView(), 0);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("IMG_"));

		// a picture that is gone: nothing saved, and no word that it was
		PhotoPreviewActivity gone = Robolectric.buildActivity(PhotoPreviewActivity.class,
				new Intent(app(), PhotoPreviewActivity.class).putExtra("original_file_path", new File(sd, "DCIM/gone.jpg").getPath())).setup().get();
		// The toast count taken before saving the missing file must be the same afterwards.
		int toasts = ShadowToast.shownToastCount();
		gone.findViewById(R.id.btn_more).performClick();
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
		assertEquals(toasts, ShadowToast.shownToastCount());
		// Every file in the picture store is non-empty, so the missing source left no empty file
		// behind.
		for (File saved : new File(BitmapUtil.getPictureStorePath(app())).listFiles())
			assertTrue(saved.length() > 0);
	}
}

/*
 * Robolectric tests of writing a comment with a picture and of viewing another user's page, each
 * against a fresh BackendServer from Host. The comment test runs the whole path: log in, open an
 * activity page, and open the writing screen on top of it. It then checks the empty and emoji
 * refusals and picks a picture through PhotoSelectorActivity. A post fails offline before a real
 * post succeeds, and both the backend and the page underneath are checked. EmojiFilter is also
 * tested directly.
 */
package com.zalsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.photoselector.ui.PhotoSelectorActivity;
import com.zalsalin.activity.BuyUserInfoActivity;
import com.zalsalin.activity.CommonActivity;
import com.zalsalin.activity.DoingsOperatingActivity;
import com.zalsalin.activity.R;
import com.zalsalin.common.EmojiFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stub.backend.BackendServer;

/** J9 writing a comment with a picture, J22 another user's page. */
@RunWith(RobolectricTestRunner.class)
public class CommentWriteTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.server();
	}

	@After
	public void tearDown() {
		Host.stop(server);
	}

	@Test
	public void emojiFilterRefusesEmojiAndPassesChinese() {
		// containsEmoji is expected to return true for plain Chinese and Latin text. It is
		// expected to return false for a surrogate-pair character and for a single-char symbol.
		assertTrue(EmojiFilter.containsEmoji("好吃"));
		assertTrue(EmojiFilter.containsEmoji("ok"));
		assertFalse(EmojiFilter.containsEmoji("\ud83d\ude00"));
		assertFalse(EmojiFilter.containsEmoji("\u2615"));
	}

	@Test
	public void commentWithPictureIsPostedAndTheListReloads() throws Exception {
		Host.login("13800000001");
		// Host.openDoings fills the extras a list would pass, here activity 1 with type 0.
		DoingsOperatingActivity page = Host.openDoings("1", 0);
		Bundle extras = new Bundle();
		extras.putString("doingsId", "1");
		CommonActivity write = Host.start(new Intent(page, CommonActivity.class).putExtras(extras));
		EditText content = (EditText) write.findViewById(R.id.et_content);
		write.findViewById(R.id.tv_upload).performClick();
		assertEquals("内容不能为空", Host.toast());
		// Setting emoji text alone triggers the refusal toast and empties the field, so the check
		// runs on each text change and not only when posting.
		content.setText("\ud83d\ude00");
		assertEquals("暂不支持表情输入", Host.toast());
		assertEquals("", content.getText().toString());
		content.setText("很好吃");

		// A 20×20 PNG saved in the public pictures folder gives the photo selector an image to
		// list.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(pictures, "dish.png"));
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		write.findViewById(R.id.iv_get_pic).performClick();
		PhotoSelectorActivity selector = Host.next(write);
		// Picking the first row finishes the selector and leaves a result intent on it.
		selector.getListView().performItemClick(null, 0, 0);
		assertTrue(selector.isFinishing());
		Intent chosen = shadowOf(selector).getResultIntent();
		// receiveResult is given the intent that write recorded as started for result, so the
		// result reaches the matching request code.
		shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent, Activity.RESULT_OK, chosen);

		// a post that fails keeps the picture shown for the next try
		Host.offline(() -> write.findViewById(R.id.tv_upload).performClick());
		assertEquals("网络异常", Host.toast());
		ImageView picture = (ImageView) write.findViewById(R.id.iv_get_pic);
		// The failed post must leave the shown bitmap unrecycled. Drawing a recycled bitmap on the
		// retry would throw.
		assertFalse(((BitmapDrawable) picture.getDrawable()).getBitmap().isRecycled());

		write.findViewById(R.id.tv_upload).performClick();
		// Settling waits for the upload and the post to finish before the started screen is read.
		Host.settle();
		assertEquals(DoingsOperatingActivity.class.getName(), shadowOf(write).getNextStartedActivity().getComponent().getClassName());
		// Asks the backend directly for activity 1's comments. The new one must carry the text and
		// a picture path under /Uploads/comment/.
		String comments = Host.ask("sProName", "selectActivityCommonent", "actId", "1", "orderType", "2", "usId", "1");
		assertTrue(comments.contains("\"msg\":\"很好吃\",\"pic2\":\"/Uploads/comment/"));
		// The page underneath has moved to pager item 2. Its list has reloaded with the new
		// comment first.
		assertEquals(2, ((android.support.v4.view.ViewPager) page.findViewById(R.id.vp_frame)).getCurrentItem());
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) page.findViewById(R.id.lv_clu)).getRefreshableView();
		assertEquals("很好吃", ((com.zalsalin.bean.CommentInfo) list.getAdapter().getItem(0)).getMsg());
	}

	@Test
	public void otherUsersPageShowsNameHerActivitiesAndRelativeTimes() throws Exception {
		Bundle extras = new Bundle();
		extras.putString("userId", "2");
		// userId 2 chooses whose page opens. Host.start settles, so the name and the list are
		// loaded before the checks.
		BuyUserInfoActivity user = Host.start(new Intent(RuntimeEnvironment.getApplication(), BuyUserInfoActivity.class).putExtras(extras));
		assertEquals("李四", ((TextView) user.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("她参与的活动", ((TextView) user.findViewById(R.id.tv_tip)).getText().toString());
		ListView list = user.getListView();
		assertEquals(6, list.getAdapter().getCount());
		// getView with a null convertView inflates the first row fresh. Its time label is shown
		// relative to now.
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("20分钟前", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
	}
}

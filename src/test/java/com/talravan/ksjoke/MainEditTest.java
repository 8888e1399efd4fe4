/*
 * Robolectric tests of Main's group grid editing and of its About and exit dialogs. They run
 * offline, so no refresh rewrites the saved group list during a test. The edit test removes a
 * group, then starts the app again to check that the saved list has dropped it too. The exit test
 * answers the exit dialog both ways.
 */
package com.talravan.ksjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.bean.MyGroupBean;
import com.talravan.ksjoke.file.SDFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Main's editing of My groups, About and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainEditTest {
	private Main main;

	@Before
	public void setUp() throws Exception {
		Host.phone(0);
		Host.online(false); // no daily refresh saving the list meanwhile
		main = Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Counts the grid's laid-out cells whose delete mark has the given visibility; cells that are
	 * not laid out are not counted.
	 */
	private static int marks(GridView grid, int visibility) {
		int n = 0;
		for (int i = 0; i < grid.getChildCount(); i++)
			if (grid.getChildAt(i).findViewById(R.id.ItemDel).getVisibility() == visibility)
				n++;
		return n;
	}

	/** Edit shows the delete marks; a mark removes its group from the grid and the saved list. */
	@Test
	public void editRemovesAGroup() throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.gvJokeHome);
		Button edit = (Button) main.findViewById(R.id.btEdit);
		edit.performClick();
		Host.idle(10);
		assertEquals("完成", edit.getText().toString());
		// In edit mode all four groups show their delete marks.
		assertEquals(4, marks(grid, View.VISIBLE));
		// Cell 1 holds group 102. Removing it moves the next group into position 1 and rewrites
		// the saved list.
		grid.getChildAt(1).findViewById(R.id.ItemDel).performClick();
		Host.idle(10);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("幽默故事连载", ((MyGroupBean) grid.getAdapter().getItem(1)).getTitle());
		// The saved list no longer contains the removed group's title.
		assertFalse(SDFile.ReadRAMFile(main, main.getString(R.string.MyFileName)).contains("冷笑话大全"));
		edit.performClick();
		Host.idle(10);
		assertEquals("编辑", edit.getText().toString());
		assertEquals(3, marks(grid, View.GONE));

		// A fresh start reads the saved list, so none of its three groups is 102.
		GridView again = (GridView) Host.start().findViewById(R.id.gvJokeHome);
		assertEquals(3, again.getAdapter().getCount());
		for (int i = 0; i < 3; i++)
			assertTrue(((MyGroupBean) again.getAdapter().getItem(i)).getID() != 102);
	}

	/** About shows its text; Back asks to exit: no stays, yes closes. */
	@Test
	public void aboutAndExit() throws Exception {
		main.findViewById(R.id.btAbout).performClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("关于笑话集", shadowOf(about).getTitle().toString());
		assertEquals(main.getString(R.string.aboutContent), shadowOf(about).getMessage().toString());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出吗？", shadowOf(exit).getMessage().toString());
		// The negative button keeps the activity running; the second Back is then answered with
		// the positive button.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle(10);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(10);
		// isFinishing being true shows the activity was told to finish.
		assertTrue(main.isFinishing());
	}
}

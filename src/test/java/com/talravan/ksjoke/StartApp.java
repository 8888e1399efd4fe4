/*
 * Starts Main once against the local server for a manual look. It waits until today's group
 * refresh is recorded, prints Main's title, its toolbar labels and each group in the grid with a
 * mark for new pages, and draws the window into target/main.png. Native graphics mode lets drawing
 * to the Bitmap produce real pixels.
 */
package com.talravan.ksjoke;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.file.SaveData;

import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the stand-in server, then the splash until Main opens; prints what Main
 * shows and saves a picture of it as target/main.png. Its name keeps it out of the plain test run.
 * -Dversion=N makes the stand-in offer version N.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Without -Dversion the server offers version 0.
		Host.phone(Integer.getInteger("version", 0));
		System.out.println("stand-in content server at " + Host.server.baseUrl());
		Main main = Host.start();
		final int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// MyGroupListDay holds the day of the month of the last group refresh, so matching today's
		// day means the refresh has run.
		Host.waitFor("the daily group refresh", () -> SaveData.readPreferencesInt(main, "MyGroupListDay") == today);
		Host.idle(500);
		System.out.println("Main: " + ((TextView) main.findViewById(R.id.titleText)).getText());
		for (int id : new int[] { R.id.btEdit, R.id.btSetting, R.id.btComment, R.id.btAbout, R.id.btAdd })
			System.out.print("[" + ((Button) main.findViewById(id)).getText() + "] ");
		System.out.println();
		GridView grid = (GridView) main.findViewById(R.id.gvJokeHome);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			// A visible ItemAdd marker on a grid cell means the group has pages not yet read.
			boolean unread = cell.findViewById(R.id.ItemAdd).getVisibility() == View.VISIBLE;
			System.out.println("  group: " + ((TextView) cell.findViewById(R.id.ItemTitle)).getText()
					+ (unread ? "  (new pages)" : ""));
		}
		View screen = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the whole window, title bar
		// included, is drawn.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory of the run.
		FileOutputStream out = new FileOutputStream("target/main.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture of the screen: target/main.png");
		Host.stop();
	}
}

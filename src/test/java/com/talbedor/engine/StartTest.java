/*
 * Launches the game activity under Robolectric and renders three 800 by 480 frames. It then checks
 * the recorded native calls: one onInit with the files directory, and three each of onRun,
 * onDraw3D and onDraw2D. It also checks that getLicenseInfo returns false and that the game view
 * sits in a view group inside the activity's content.
 */
package com.talbedor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import com.priririo.skijumping12.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program's start: the README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchBuildsTheGameViewAndDrivesTheNativeGame() {
		Start start = Game.start().get();
		Game.frames(800, 480, 3);
		System.out.println("native calls: " + NativeGame.calls);

		assertEquals("[onInit[800, 480, " + start.getFilesDir().getAbsolutePath() + "]]", Game.calls("onInit").toString());
		assertEquals(3, Game.calls("onRun").size());
		// Negative zeros print as -0.0, so the expected string has to spell them that way.
		assertEquals("onRun[-0.0, -0.0, -0.0, 0.04]", Game.calls("onRun").get(2));
		assertEquals(3, Game.calls("onDraw3D").size());
		assertEquals(3, Game.calls("onDraw2D").size());
		assertFalse(App.getLicenseInfo());
		ViewGroup content = start.findViewById(android.R.id.content);
		assertSame(App.viewGroup, content.getChildAt(0));
		assertSame(App.instance, App.viewGroup.getChildAt(0));
	}
}

/*
 * Exercises App's text entry field under Robolectric, reading results from the last recorded
 * native call and the view group's child count: character filtering, ending input by the Done
 * action or the Back key, and the all-caps mode with its length limit.
 */
package com.talbedor.engine;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {
	private static void type(String text) {
		App.editText.append(text);
		Game.idleFor(100);
	}

	@Test
	public void typingIsStrippedAndDoneOrBackEndsInput() {
		Game.start();
		App.showTextInput("", 10, 0, false);
		App.showTextInput("", 10, 0, false);
		assertEquals(2, App.viewGroup.getChildCount());
		type("a");
		type("b!c");
		// 'b!c' is appended as one chunk yet yields abc, so here only the '!' is dropped, unlike
		// in the all-caps test below.
		assertEquals("onTextInputChange[abc]", Game.lastCall());
		App.instance.onEditorAction(App.editText, EditorInfo.IME_ACTION_DONE, null);
		assertEquals("onTextInputEnd[abc]", Game.lastCall());
		assertEquals(1, App.viewGroup.getChildCount());

		App.showTextInput("x", 10, 0, false);
		App.editText.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("onTextInputEnd[x]", Game.lastCall());
		assertEquals(1, App.viewGroup.getChildCount());
	}

	@Test
	public void allCapsUpperCasesAndDropsAChunkWithADisallowedCharacter() {
		Game.start();
		App.showTextInput("", 4, 0, true);
		App.editText.append("ab");
		App.editText.append("c!");
		App.editText.append("cdef");
		// With a limit of 4, ab stays, c! is dropped whole for its '!', and cdef is cut to cd, all
		// upper-cased to ABCD.
		assertEquals("ABCD", App.editText.getText().toString());
	}
}

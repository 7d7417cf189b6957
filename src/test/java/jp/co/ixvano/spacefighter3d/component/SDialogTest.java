/*
 * SDialog is one shared instance: show makes it visible, and select returns the chosen button and
 * hides it.
 */
package jp.co.ixvano.spacefighter3d.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SDialogTest {
	private final SDialog d = SDialog.getInstance();

	@Test
	void resultsOfYesNoAndOk() {
		// A YES/NO dialog starts on YES, and RIGHT (18) moves it to NO. An info dialog answers OK.
		d.show(SDialog.DIALOG_YESNO, "q");
		assertTrue(d.isView());
		assertEquals(SDialog.BUTTON_YES, d.select());
		assertFalse(d.isView());
		d.show(SDialog.DIALOG_YESNO, "q");
		d.processEvent(0, 18);
		assertEquals(SDialog.BUTTON_NO, d.select());
		d.show(SDialog.DIALOG_INFO, "i");
		assertEquals(SDialog.BUTTON_OK, d.select());
	}

	@Test
	void secondShowWhileVisibleIsIgnored() {
		// While a dialog is visible, a second show is ignored, so select still answers OK for the
		// first, info dialog.
		d.show(SDialog.DIALOG_INFO, "first");
		d.show(SDialog.DIALOG_YESNO, "second");
		assertEquals(SDialog.BUTTON_OK, d.select());
	}
}

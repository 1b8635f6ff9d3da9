package org.cs.lib;

/**
 * The obj of a HANDLER_SHOW_DIALOG message: the text that MyLoveWar.showDialog shows.
 */
public class DialogMessage {
	/**
	 * The handler shows this text as the dialog's body under the fixed title "message".
	 */
	public String message;

	public DialogMessage(String message) {
		this.message = message;
	}
}

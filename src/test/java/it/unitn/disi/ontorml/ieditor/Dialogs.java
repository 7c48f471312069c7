/*
 * Answers the modal dialogs that the code under test opens, as a user would: while the code runs,
 * each shell that comes up on top gets the next answer, either a button label to press or a step
 * that fills in the dialog's widgets. Shells still open when the answers run out are closed and
 * reported, so a test never hangs on a dialog it did not expect.
 */
package it.unitn.disi.ontorml.ieditor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class Dialogs {

	private Dialogs() {
	}

	/**
	 * Runs code and answers its dialogs in order; a String answer presses that button, any other
	 * answer is a Consumer<Shell>. Returns the message of each dialog answered by a button and
	 * "unexpected: " plus the message of each dialog closed because no answer was left.
	 */
	@SuppressWarnings("unchecked")
	public static List<String> answer(Runnable code, Object... answers) {
		Display display = Display.getDefault();
		List<String> messages = new ArrayList<String>();
		List<Shell> open = new ArrayList<Shell>();
		for (Shell s : display.getShells())
			open.add(s);
		List<Shell> base = new ArrayList<Shell>(open);
		int[] next = { 0 };
		boolean[] done = { false };
		Runnable poll = new Runnable() {
			@Override
			public void run() {
				if (done[0])
					return;
				display.timerExec(10, this);
				for (Shell s : display.getShells())
					if (s.isVisible() && !open.contains(s))
						open.add(s);
				open.removeIf(Shell::isDisposed);
				Shell top = null;
				for (Shell s : open)
					if (s.isVisible() && !base.contains(s))
						top = s;
				if (top == null)
					return;
				if (next[0] >= answers.length) {
					messages.add("unexpected: " + message(top));
					top.close();
					return;
				}
				Object a = answers[next[0]++];
				if (a instanceof String) {
					messages.add(message(top));
					press(top, (String) a);
				} else
					((Consumer<Shell>) a).accept(top);
			}
		};
		display.timerExec(10, poll);
		try {
			code.run();
		} finally {
			done[0] = true;
		}
		return messages;
	}

	/**
	 * Presses the button of the shell whose label, without its mnemonic, is the given one.
	 */
	public static void press(Shell shell, String label) {
		Button b = find(shell, Button.class, label);
		if (b == null)
			throw new IllegalStateException("no button " + label + " in " + message(shell));
		b.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Selects an item of a combo and tells its listeners, as a click would.
	 */
	public static void choose(Combo combo, String item) {
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * The value of a field of owner, looked up along its class hierarchy.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalStateException("no field " + name);
	}

	private static String message(Shell shell) {
		StringBuilder b = new StringBuilder();
		for (Label l : all(shell, Label.class))
			if (!l.getText().isEmpty())
				b.append(b.length() == 0 ? "" : " ").append(l.getText());
		return b.toString();
	}

	private static <T extends Control> T find(Composite c, Class<T> type, String text) {
		for (T w : all(c, type))
			if (w instanceof Button && ((Button) w).getText().replace("&", "").equals(text))
				return w;
		return null;
	}

	private static <T extends Control> List<T> all(Composite c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control k : c.getChildren()) {
			if (type.isInstance(k))
				found.add(type.cast(k));
			if (k instanceof Composite)
				found.addAll(all((Composite) k, type));
		}
		return found;
	}
}

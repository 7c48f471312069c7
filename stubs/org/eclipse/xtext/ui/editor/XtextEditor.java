/*
 * Stand-in for Xtext's org.eclipse.xtext.ui.editor.XtextEditor (the served Xtext UI 2.10 cannot share a
 * class path with the Xtext 2.42 runtime): the text editor type the project tests active editors against.
 */
package org.eclipse.xtext.ui.editor;

import org.eclipse.ui.editors.text.TextEditor;

public class XtextEditor extends TextEditor {
}

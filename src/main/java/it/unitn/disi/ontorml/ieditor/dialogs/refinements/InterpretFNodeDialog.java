/*
 * Lets the user reinterpret a node's natural-language description as a requirement, either by
 * typing it in a free-text "simplified" form or by filling capability, actor, object and extra
 * slot combos in a "detailed" form. createDialogArea builds a read-only name and original-text
 * area, a form selector and the simplified form. Switching forms clears every control recorded in
 * ctls and rebuilds the grid below the separator. The "New Slot" button, shown only in detailed
 * form, appends slot/filler combo pairs that are tracked in mp. okPressed validates the active
 * form and composes nDesc, closing the dialog only when every check passes, and the getters then
 * expose stereo and nDesc.
 */
package it.unitn.disi.ontorml.ieditor.dialogs.refinements;

import it.unitn.disi.ontorml.ieditor.utils.DialogHelper;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.RefinementHelper;
import it.unitn.disi.ontorml.ieditor.utils.SyntaxHelper;
import it.unitn.disi.ontorml.ieditor.utils.ValidationHelper;
import it.unitn.disi.ontorml.ieditor.xtext.injection.StyledTextXtextAdapter;

import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import ontorml.model.NamedNode;
import ontorml.model.customization.Slots;
import ontorml.model.customization.SyntaxConstants;
import ontorml.model.customization.UIConstants;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.xtext.parser.IParseResult;
import org.xtext.ontorml.reqDSL.Func;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;

public class InterpretFNodeDialog extends AbstractInterpretationNodeDialog {
	private NamedNode node;
	private Composite comp;
	private Text txtName;
	private StyledText txtODesc;
	private StyledText txtNDesc;
	public ComboViewer capbViewer;
	public ComboViewer actorViewer;
	public ComboViewer objectViewer;
	private Button newSlot;
	private Label lblActor;
	private Label lblObject;
	private Label lblCapability;
	private Combo InterType;
	private String stereo;
	private String nDesc;
	private Shell sh;
	/**
	 * Value that SyntaxHelper.getNodeID returns for the original description; the simplified
	 * template is generated with oid + 1.
	 */
	private int oid = 0;
	/**
	 * Maps each added slot-name combo to its filler combo. New Slot adds an entry, Delete removes
	 * it, and okPressed iterates it to append the extra slots.
	 */
	private Map<Combo, Combo> mp = new LinkedHashMap<Combo, Combo>();
	/**
	 * Every control created for the current form, including added slot rows, so that
	 * RefinementHelper.clear can remove them all when the form changes.
	 */
	private Vector<Control> ctls = new Vector<Control>();
	public StyledTextXtextAdapter oldDescAdapter = new StyledTextXtextAdapter(
			DynamicsHelper.dInjector);
	public StyledTextXtextAdapter newDescAdapter;

	public InterpretFNodeDialog(Shell parentShell) {
		super(parentShell);
		sh = parentShell;
	}


	/**
	 * Reserved names of the three fixed detailed-form slots, read from the label texts; okPressed
	 * rejects extra slots that reuse them. Because it is a set, rebuilding the detailed form adds
	 * no duplicates.
	 */
	private Set<String> slotnames = new HashSet<String>();

	public InterpretFNodeDialog(Shell parentShell, NamedNode nd) {
		super(parentShell);
		node = nd;
		sh = parentShell;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		String oDesc = node.getDescription();
		// Must be computed before the widgets are built, because initSimplifiedInterpretation at
		// the end of this method uses oid.
		oid = SyntaxHelper.getNodeID(oDesc, sh);
		Composite p = (Composite) super.createDialogArea(parent);
		comp = new Composite(p, 4);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1,
				1));
		comp.setLayout(new GridLayout(3, false));
		Label lblName = new Label(comp, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		lblName.setText("Name");
		txtName = new Text(comp, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2,
				1));
		txtName.setEditable(false);
		txtName.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WIDGET_LIGHT_SHADOW));
		Label lblText = new Label(comp, SWT.NONE);
		lblText.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		lblText.setText("NL Text");

		txtODesc=new StyledText(comp, SWT.BORDER | SWT.V_SCROLL
						| SWT.WRAP | SWT.MULTI);
		GridData gd_text_3 = new GridData(SWT.FILL, SWT.CENTER, true, false, 2,
				1);
		gd_text_3.heightHint = 48;
		txtODesc.setLayoutData(gd_text_3);
		txtODesc.setEditable(false);
		txtODesc.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WIDGET_LIGHT_SHADOW));
		// Attaches the adapter, built with the shared DynamicsHelper.dInjector, to the read-only
		// original text.
		oldDescAdapter.adapt(txtODesc);

		Label lblSelectInterpretationForm = new Label(comp, SWT.NONE);
		lblSelectInterpretationForm.setLayoutData(new GridData(SWT.RIGHT,
				SWT.CENTER, false, false, 1, 1));
		lblSelectInterpretationForm.setText("Interpret Form");
		final Combo combo = new Combo(comp, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1,
				1));

		combo.add(UIConstants.Smp);

		combo.add(UIConstants.Dtl);
		// The first entry is the simplified form, which matches the initSimplifiedInterpretation
		// call made below.
		combo.select(0);
		// Kept in a field so that okPressed can read which form is active.
		InterType = combo;
		newSlot = new Button(comp, SWT.NONE);
		newSlot.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				// Each click appends one row of three cells (slot-name combo, filler combo, Delete
				// button), which fills the three-column grid.
				final ComboViewer slotViewer = new ComboViewer(comp,
						SWT.BORDER | 128);
				slotViewer.getCombo().setLayoutData(
						new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));

				DialogHelper.buildAutoCompleteComboViewerForFunction(comp,
						slotViewer,
						UIConstants.slot_name);
				final ComboViewer fillerViewer = new ComboViewer(comp,
						SWT.BORDER | 128);
				fillerViewer.getCombo().setLayoutData(
						new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

				DialogHelper.buildAutoCompleteComboViewerForFunction(comp,
						fillerViewer,
						UIConstants.slot_descriptior);

				final Button delete = new Button(comp, SWT.NONE);
				delete.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						// Disposes only this row's controls and drops its pair from mp, so
						// okPressed no longer validates or emits that slot.
						slotViewer.getCombo().dispose();
						fillerViewer.getCombo().dispose();
						delete.dispose();
						mp.remove(slotViewer.getCombo());
						DialogHelper.adjustSize(comp);
					}
				});
				delete.setText("Delete");
				// The slot-name combo is the key; okPressed reads the filler through it.
				mp.put(slotViewer.getCombo(), fillerViewer.getCombo());
				ctls.add(slotViewer.getCombo());
				ctls.add(fillerViewer.getCombo());
				ctls.add(delete);
				DialogHelper.adjustSize(comp);
			}
		});
		newSlot.setText("New Slot");
		// Stays hidden until the detailed form is selected.
		newSlot.setVisible(false);
		combo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Compared case-insensitively with the two form constants; any other text leaves
				// the area unchanged.
				String item = combo.getText().trim();
				if (item.equalsIgnoreCase(UIConstants.Smp)) {
					newSlot.setVisible(false);
					// Clearing first removes the previous form's controls and any added slot rows,
					// so the two forms never share the grid.
					RefinementHelper
							.clear(ctls);
					mp.clear();
					initSimplifiedInterpretation(comp);
					DialogHelper.adjustSize(comp);
					

				} else if (item.equalsIgnoreCase(UIConstants.Dtl)) {
					newSlot.setVisible(true);

					RefinementHelper
							.clear(ctls);
					mp.clear();
					initDetailedInterpretation(comp);
					DialogHelper.adjustSize(comp);

				}
			}
		});

		// Spans all three columns. Form controls are always created after it, so after a switch
		// they still appear below it.
		Label label_1 = new Label(comp, SWT.HORIZONTAL | SWT.SEPARATOR);
		label_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false,
				3, 1));
		initSimplifiedInterpretation(comp);
		// A null name or description is shown as empty text.
		txtName.setText(node.getName() == null ? "" : node.getName());
		txtODesc.setText(node.getDescription() == null ? "" : node
				.getDescription());
		return p;
	}

	/**
	 * functional req
	 * 
	 * @param comp
	 */
	private void initSimplifiedInterpretation(Composite comp) {
		Label lblInterpretation = new Label(comp, SWT.NONE);
		lblInterpretation.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblInterpretation.setText("Interpretation");
		// A new text field and adapter are created on every rebuild, so newDescAdapter always
		// refers to the current field.
		txtNDesc = new StyledText(comp, SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);

		GridData gd_text_4 = new GridData(SWT.FILL, SWT.CENTER, true, false, 2,
				1);
		gd_text_4.heightHint = 48;
		txtNDesc.setLayoutData(gd_text_4);
		newDescAdapter = new StyledTextXtextAdapter(
				DynamicsHelper.dInjector);
		newDescAdapter.adapt(txtNDesc);
		
		// The template is always the UIConstants.F kind, whatever the node currently is.
		String selected = UIConstants.F;

		String show = SyntaxHelper.getShownPartialText(selected, oid + 1);
		txtNDesc.setText(show);

		// Registered so that switching to the detailed form removes them.
		ctls.add(lblInterpretation);
		ctls.add(txtNDesc);
	}

	private Map<String, HashSet<String>> mps = null;
	private StringBuilder stb = null;

	private void initDetailedInterpretation(Composite comp) {
		lblCapability = new Label(comp, SWT.NONE);
		lblCapability.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblCapability.setText("capability");
		capbViewer = new ComboViewer(comp, SWT.BORDER | 128);
		capbViewer.getCombo().setLayoutData(
				new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		DialogHelper.buildAutoCompleteComboViewerForFunction(comp, capbViewer,
				UIConstants.function_name);
		// An empty label fills the third column, which keeps each labelled combo on its own row.
		Label lbl = new Label(comp, SWT.NONE);

		lblActor = new Label(comp, SWT.NONE);
		lblActor.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		lblActor.setText("actor");
		actorViewer = new ComboViewer(comp, SWT.BORDER | 128);

		actorViewer.getCombo().setLayoutData(
				new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		DialogHelper.buildAutoCompleteComboViewerForFunction(comp, actorViewer,
				UIConstants.slot_descriptior);

		Label lbl2 = new Label(comp, SWT.NONE);

		lblObject = new Label(comp, SWT.NONE);
		lblObject.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblObject.setText("object");
		objectViewer = new ComboViewer(comp, SWT.BORDER | 128);

		objectViewer.getCombo().setLayoutData(
				new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		DialogHelper.buildAutoCompleteComboViewerForFunction(comp, objectViewer,
				UIConstants.slot_descriptior);

		Label lbl3 = new Label(comp, SWT.NONE);

		// The reserved names come from the trimmed label texts. okPressed also uses lblActor and
		// lblObject text as slot keys, so relabelling changes both.
		slotnames.add(lblCapability.getText().trim());
		slotnames.add(lblActor.getText().trim());
		slotnames.add(lblObject.getText().trim());
		ctls.add(lblCapability);
		ctls.add(capbViewer.getCombo());
		ctls.add(lbl);
		ctls.add(lblActor);
		ctls.add(actorViewer.getCombo());
		ctls.add(lbl2);
		ctls.add(lblObject);
		ctls.add(objectViewer.getCombo());
		ctls.add(lbl3);

	}

	@Override
	protected void okPressed() {
		// In both forms the stereotype is taken from the node itself, not from the dialog.
		stereo = RefinementHelper.getStereoType(node);
		String oDesc = txtODesc.getText().trim();
		HashSet<String> existSlots = new HashSet<String>();
		HashSet<String> refSlots = new HashSet<String>();
		// Every failed check below returns without calling super.okPressed, which leaves the
		// dialog open for correction.
		if (InterType.getText().equalsIgnoreCase(UIConstants.Smp)) {
			nDesc = txtNDesc.getText().trim();

			if (ValidationHelper.isEmpty(sh, nDesc,
					-1))
				return;

			// Parsed once; the same result feeds the validity check and the correspondence check.
			IParseResult rs = ParserHelper.parseXtextResult(nDesc);
			SRSModel xmd = (SRSModel) rs.getRootASTElement();
			// code_false aborts. code_true also runs the correspondence and repetition checks.
			// code_false_to_true and any other code go straight to closing.
			int code = ValidationHelper.isValidReqDescription(sh, node,
					nDesc, rs, -1,
					UIConstants.refinement_interpret);

			if (code == ValidationHelper.code_false)
				return;

			if (code == ValidationHelper.code_true) {
				// A true result from either check aborts the OK.
				if (ValidationHelper.isCorresponding(sh, stereo, xmd, -1))
					return;
				if (ValidationHelper.isRepeated(sh, oDesc, nDesc, -1))
					return;
				// get(0) needs the parsed model to hold at least one element; only the code_true
				// path reaches this line.
				SRSElement em = xmd.getSRSContent().get(0);
				if (em instanceof Func) {
					((Func) em).getFcontent();
				}

			} else if (code == ValidationHelper.code_false_to_true) {

			}
			super.okPressed();
		} else if (InterType.getText().equalsIgnoreCase(UIConstants.Dtl)) {

			// Values are the typed combo text, so they need not come from the autocomplete lists.
			String capab = capbViewer.getCombo().getText().trim();
			String actor = actorViewer.getCombo().getText().trim();
			String object = objectViewer.getCombo().getText().trim();
			if (!ValidationHelper.isValidString(sh, capab, "function name")) {
				return;
			}
			if (!ValidationHelper.isValidDescriptor(sh, actor, "actor")) {
				return;

			}
			if (!ValidationHelper.isValidDescriptor(sh, object, "object")) {
				return;
			}
			// existSlots starts with SyntaxConstants.min and gains each extra slot name; it is
			// used only by the reminder below.
			existSlots.addAll(SyntaxConstants.min);
			StringBuilder stb = new StringBuilder();
			// For example, capab "send", actor "user" and object "mail" give "send <actor : user>
			// <object : mail> ".
			stb.append(capab).append(buildSlotR(lblActor.getText(), actor))
					.append(buildSlotR(lblObject.getText(), object));

			// slot names taken during this check only
			Set<String> usedSlots = new HashSet<String>(slotnames);
			Iterator<Combo> it = mp.keySet().iterator();
			int i = 3;
			while (it.hasNext()) {
				Combo key = it.next();
				Combo val = mp.get(key);
				String slot = key.getText().trim();
				String desc = val.getText().trim();
				if (!ValidationHelper
						.isValidString(sh, slot, "slot name (" + (i + 1)
								+ " )")) {
					return;

				}
				// Each extra slot is checked in this order: the name is valid, the name is not
				// already used, then the filler is valid.
				if (usedSlots.contains(slot)) {

					MessageDialog.openWarning(
							sh,
							"Warning",
							"The slot named (" + slot
									+ " ) clready exist !");

					return;

				}
				if (!ValidationHelper.isValidDescriptor(sh, desc, slot)) {
					return;

				}

				String slotr = buildSlotR(slot, desc);

				stb.append(slotr);
				usedSlots.add(slot);
				existSlots.add(slot);
				i++;

			}
			// Continuing the example with no extra slots gives "send <actor : user>  <object :
			// mail>  ;".
			nDesc = stb.toString() + " ;";
			// The lowercased capability is the key into the known-slots map.
			String fname = capab.toLowerCase();
			// The map is loaded on the first OK and reused on later presses of the same dialog.
			if (mps == null || mps.size() <= 0) {
				mps = Slots.getSlotsOfFunctions();
			}
			// remind the user of known slots of this capability that were not specified
			if (mps.keySet().contains(fname)) {
				refSlots = new HashSet<String>();
				refSlots.addAll(mps.get(fname));
				stb = new StringBuilder();
				stb.append("Except these the existing ")
						.append(existSlots.size()).append(" slots: \r\n \r\n");
				// Lists the given slots but skips null or empty names, while the count in the
				// header still includes them.
				for (String slot : existSlots) {
					if (slot == null || slot.equals("")) {
						continue;
					}
					stb.append(slot).append(" \r\n");
				
				}
				stb.append("\r\n");
				// Subtracted after listing, so that only the known slots the user left out remain.
				refSlots.removeAll(existSlots);
				if (refSlots.size() > 0) {
					stb.append("You many also want to specify "
					+ "the following slots for this capability: \r\n \r\n");
					for (String slot : refSlots) {
						stb.append(slot).append("\r\n");

					}
					MessageDialog dialog = new MessageDialog(sh, "Reminder",
							null, stb.toString(), MessageDialog.QUESTION,
							new String[] { "Add missing slots",
									"Ignore the missing slots" },
							0);
					// Button 0, "Add missing slots", returns to the dialog so the user can add
					// them; any other result closes it.
					int uchoice = dialog.open();
					if (uchoice == 0) {
						return;
					}
				}
			}
			super.okPressed();

		}
	}

	/**
	 * For example, slot "actor" and desc "user" give " <actor : user> ". The leading and trailing
	 * spaces separate the concatenated slots.
	 */
	private String buildSlotR(String slot, String desc) {
		StringBuilder stb = new StringBuilder();
		stb.append(" <").append(slot).append(" : ").append(desc).append("> ");
		return stb.toString();

	}

	@Override
	protected boolean isResizable() {
		return true;
	}


	/**
	 * Null until okPressed has run.
	 */
	@Override
	public String getStereoType() {
		return stereo;
	}


	/**
	 * In simplified form this is set before validation, so it is meaningful only after OK has
	 * closed the dialog.
	 */
	@Override
	public String getNewDescription() {
		return nDesc;
	}
}

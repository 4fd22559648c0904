/*
 * Edits companies, projects and workpackages through the Edit Project Data dialog of an
 * application started on a prepared data file, reaching the dialog's private buttons, text fields
 * and tree by field name. Each step types into fields, selects tree nodes as a user would and
 * clicks OK. It then checks the model, the grey colour the tree renders for hidden entries and,
 * after Save, the XML. A radio button click changes what the following OK does, from adding to
 * editing or deleting. Deleting a project or company asks for a Yes first.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.answer;
import static support.TestSupport.edt;
import static support.TestSupport.field;
import static support.TestSupport.later;
import static support.TestSupport.menuItem;
import static support.TestSupport.read;
import static support.TestSupport.waitFor;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import base.Model;
import support.TestSupport;

public class ProjectDataTest {

	/**
	 * Set once the dialog is showing; every helper below reads its private fields, so none may run
	 * before that.
	 */
	private EditProjectDataDialog dialog;

	private void click(String button) {
		edt(() -> ((AbstractButton) field(dialog, button)).doClick());
	}

	private void type(String textField, String text) {
		edt(() -> ((JTextField) field(dialog, textField)).setText(text));
	}

	/** Selects the tree node of a company, project or workpackage, as a click on it does. */
	private TreePath select(String... names) {
		// Walks from the root one name per level, matching each child's user object. Among equal
		// siblings the last match wins, and a missing name fails the test.
		return edt(() -> {
			JTree tree = field(dialog, "projectTree");
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
			for (String name : names) {
				DefaultMutableTreeNode next = null;
				for (int i = 0; i < node.getChildCount(); i++) {
					if (name.equals(((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject())) {
						next = (DefaultMutableTreeNode) node.getChildAt(i);
					}
				}
				if (next == null) {
					throw new AssertionError("no tree node " + name);
				}
				node = next;
			}
			TreePath path = new TreePath(node.getPath());
			// Clearing first makes the selection change even when the same path was already
			// selected, so the listeners react as to a fresh click.
			tree.clearSelection();
			tree.setSelectionPath(path);
			return path;
		});
	}

	private Color colourOf(TreePath path) {
		return edt(() -> {
			JTree tree = field(dialog, "projectTree");
			// Expanding the parent gives the node a row, since getRowForPath returns -1 for a
			// hidden one. The renderer is asked for an unselected, unfocused leaf, so the colour
			// comes only from the node's own state.
			tree.expandPath(path.getParentPath());
			int row = tree.getRowForPath(path);
			Component rendered = tree.getCellRenderer().getTreeCellRendererComponent(tree, path.getLastPathComponent(),
					false, false, true, row, false);
			return rendered.getForeground();
		});
	}

	@Test
	public void companiesProjectsAndWorkpackagesAreEditedInTheTree() throws Exception {
		File dataFile = TestSupport.startWithDataFile("projects.xml");
		WorkHoursJFrame frame = WorkHoursJFrame.getInstance();
		edt(() -> menuItem(frame, "Extra", "Edit Project Data").doClick());
		dialog = EditProjectDataDialog.getInstance();
		waitFor("the dialog", () -> dialog.isShowing());
		Model model = Model.getInstance();

		// The ampersand is kept to check later that the saved XML escapes it as &amp;.
		type("editCompanyNameTextField", "Beta & Co");
		click("editCompanyOkButton");
		assertTrue(model.getAllCompanies().contains("Beta & Co"));

		// Selecting the company tells the project form which company the new project goes under.
		select("Beta & Co");
		type("editProjectNameTextField", "Closed 1");
		click("editProjectHidingCheckBox");
		click("editProjectOkButton");
		assertTrue(model.getProject("Beta & Co", "Closed 1").isHidden());
		assertEquals(Color.lightGray, colourOf(select("Beta & Co", "Closed 1")));
		// A visible project must not be grey, which ties the colour to the hidden flag.
		assertFalse(Color.lightGray.equals(colourOf(select("ACME", "Project"))));

		select("Beta & Co", "Closed 1");
		type("editWorkPackageNameTextField", "Design 1");
		type("editWorkPackageAccountNrTextField", "4800");
		click("editWorkPackageOkButton");
		assertEquals("4800", model.getWorkPackageAccount("Beta & Co", "Closed 1", "Design 1"));

		// edit: rename and close the workpackage
		click("editWorkpackageRadioButton");
		select("Beta & Co", "Closed 1", "Design 1");
		type("editWorkPackageNameTextField", "Design 2");
		click("editWorkPackageHidingCheckBox");
		click("editWorkPackageOkButton");
		// Renaming replaces the entry: the old name is gone from the model and the new one carries
		// the hidden flag.
		assertNull(model.getWorkPackage("Beta & Co", "Closed 1", "Design 1"));
		assertTrue(model.getWorkPackage("Beta & Co", "Closed 1", "Design 2").isHidden());
		assertEquals(Color.lightGray, colourOf(select("Beta & Co", "Closed 1", "Design 2")));

		// the data file follows on Save
		edt(() -> menuItem(frame, "File", "Save").doClick());
		String saved = read(dataFile);
		// The attribute order name, konto, hidden is part of the expected text, so the writer must
		// keep it.
		assertTrue(saved, saved.contains("name=\"Design 2\" konto=\"4800\" hidden=\"true\""));
		assertTrue(saved, saved.contains("name=\"Beta &amp; Co\""));

		click("deleteWorkpackageRadioButton");
		select("Beta & Co", "Closed 1", "Design 2");
		click("editWorkPackageOkButton");
		assertTrue(model.getAllWorkpackagesForProject("Beta & Co", "Closed 1", true).isEmpty());

		click("deleteProjectRadioButton");
		select("Beta & Co", "Closed 1");
		// Deleting asks for confirmation in a modal dialog, so the click is posted with later. The
		// deletion is awaited only after answer clicks Yes.
		later(() -> ((AbstractButton) field(dialog, "editProjectOkButton")).doClick());
		answer("Yes");
		waitFor("the project deleted", () -> model.getAllProjectsOfCompany("Beta & Co", true).isEmpty());

		click("deleteCompanyRadioButton");
		select("Beta & Co");
		later(() -> ((AbstractButton) field(dialog, "editCompanyOkButton")).doClick());
		answer("Yes");
		waitFor("the company deleted", () -> !model.getAllCompanies().contains("Beta & Co"));
	}
}

/*
 * Swing dialog for maintaining a three-level hierarchy of companies, their projects and the
 * projects' workpackages, all stored in Model. The left side of a split pane holds a JTree that
 * initProjectTree rebuilds from Model after every change. The right side is a tabbed pane with one
 * manager tab per level, each with add/edit/delete radio buttons, a form and one OK button.
 * Selecting a tree node fills the forms through ProjectTreeSelectionListener, and the tab
 * listeners read those forms to call Model. The dialog is reached through getInstance; while it is
 * shown the main frame is disabled, and hiding it re-enables the frame and fires Model's XML
 * update event.
 */
package gui;

import base.Model;
import base.type.Project;
import base.type.Workpackage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Every constructor hands its arguments to the matching JDialog constructor and then calls
 * initDialog, so all of them build the same layout; getInstance uses the Frame-and-title form with
 * the main window as owner, which creates a non-modal dialog.
 */
public final class EditProjectDataDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Cached logo, filled on the first getIcon call.
	 */
	private ImageIcon icon;

	/**
	 * Loads the logo on first use from a path relative to the process working directory and reuses
	 * it afterwards, so initDialog and any later caller share one ImageIcon.
	 */
	public ImageIcon getIcon()
	{
		if (icon == null)
			icon = new ImageIcon("./Logo.png");
		return icon;
	}

	/**
	 * constructors
	 */
	public EditProjectDataDialog()
	{
		super();
		// initDialog runs only after super has created the dialog, and after all field
		// initializers, so every panel, button and layout it wires together already exists.
		initDialog();
	}

	public EditProjectDataDialog(Frame owner)
	{
		super(owner);
		initDialog();
	}

	public EditProjectDataDialog(Dialog owner)
	{
		super(owner);
		initDialog();
	}

	public EditProjectDataDialog(Window owner)
	{
		super(owner);
		initDialog();
	}

	public EditProjectDataDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		initDialog();
	}

	public EditProjectDataDialog(Frame owner, String title)
	{
		super(owner, title);
		initDialog();
	}

	public EditProjectDataDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
		initDialog();
	}

	public EditProjectDataDialog(Dialog owner, String title)
	{
		super(owner, title);
		initDialog();
	}

	public EditProjectDataDialog(Window owner, ModalityType modalityType)
	{
		super(owner, modalityType);
		initDialog();
	}

	public EditProjectDataDialog(Window owner, String title)
	{
		super(owner, title);
		initDialog();
	}

	public EditProjectDataDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		initDialog();
	}

	public EditProjectDataDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
		initDialog();
	}

	public EditProjectDataDialog(Window owner, String title,
			ModalityType modalityType)
	{
		super(owner, title, modalityType);
		initDialog();
	}

	public EditProjectDataDialog(Frame owner, String title, boolean modal,
			GraphicsConfiguration gc)
	{
		super(owner, title, modal, gc);
		initDialog();
	}

	public EditProjectDataDialog(Dialog owner, String title, boolean modal,
			GraphicsConfiguration gc)
	{
		super(owner, title, modal, gc);
		initDialog();
	}

	public EditProjectDataDialog(Window owner, String title,
			ModalityType modalityType, GraphicsConfiguration gc)
	{
		super(owner, title, modalityType, gc);
		initDialog();
	}

	/**
	 * variables
	 */
	private final int DIVIDER_LOCATION = 300;
	/**
	 * Indexes into a TreePath from the tree: 0 is the root "Project-Data", 1 the company, 2 the
	 * project, 3 the workpackage; for a path [Project-Data, C1, P1, W1],
	 * getPathComponent(NODE_PROJECT) yields P1.
	 */
	private final int NODE_COMPANY = 1;
	private final int NODE_PROJECT = 2;
	private final int NODE_WORKPACKAGE = 3;

	/**
	 * One-by-one grid so the split pane, the dialog's only child, fills the whole content area.
	 */
	private LayoutManager gridLayout = new GridLayout(1, 1);

	private JSplitPane splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	private LayoutManager editCompanyPanelBorderLayout = new BorderLayout(5, 5);
	private LayoutManager editProjectPanelBorderLayout = new BorderLayout(5, 5);
	/**
	 * Zero rows with one column lets the grid hold any number of rows stacked vertically with 5 px
	 * gaps; the label panel and the insert panel use identical grids so each label sits beside its
	 * field.
	 */
	private LayoutManager editProjectEditionLabelPanelGridLayout = new GridLayout(
			0, 1, 5, 5);
	private LayoutManager editProjectEditionInsertPanelGridLayout = new GridLayout(
			0, 1, 5, 5);
	private LayoutManager editWorkPackagePanelBorderLayout = new BorderLayout(5,
			5);
	private LayoutManager editWorkPackageEditionLabelPanelGridLayout = new GridLayout(
			0, 1, 5, 5);
	private LayoutManager editWorkPackageEditionInsertPanelGridLayout = new GridLayout(
			0, 1, 5, 5);

	private JPanel workpackageEditionPanel = new JPanel();
	private JPanel editCompanyPanel = new JPanel();
	private JPanel editProjectPanel = new JPanel();
	private JPanel editWorkPackagePanel = new JPanel();
	private JPanel editCompanyRadioButtonPanel = new JPanel();
	private JPanel editCompanyTextFieldPanel = new JPanel();
	private JPanel editCompanyOkButtonPanel = new JPanel();
	private JPanel editProjectRadioButtonPanel = new JPanel();
	private JPanel editProjectEditionPanel = new JPanel();
	private JPanel editProjectEditionLabelPanel = new JPanel();
	private JPanel editProjectEditionInsertPanel = new JPanel();
	private JPanel editProjectOkButtonPanel = new JPanel();
	private JPanel editWorkPackageRadioButtonPanel = new JPanel();
	private JPanel editWorkPackageEditionPanel = new JPanel();
	private JPanel editWorkPackageEditionLabelPanel = new JPanel();
	private JPanel editWorkPackageEditionInsertPanel = new JPanel();
	private JPanel editWorkPackageOkButtonPanel = new JPanel();

	/**
	 * Label columns are 150 px wide and field columns 300 px; the workpackage height of 140 holds
	 * five rows, the project height of 80 holds three, so rows line up across both columns.
	 */
	private Dimension editWorkPackageEditionLabelDimension = new Dimension(150,
			140);
	private Dimension editWorkPackageEditionInsertDimension = new Dimension(300,
			140);
	private Dimension editProjectEditionLabelDimension = new Dimension(150, 80);
	private Dimension editProjectEditionInsertDimension = new Dimension(300, 80);

	private JTabbedPane projectEditionTabbedPane = new JTabbedPane();

	/**
	 * Stays null until the first initProjectTree call, which uses the null check to decide whether
	 * to create the JTree, its listener and renderer.
	 */
	private JTree projectTree = null;
	/**
	 * Root node reused across every rebuild; only its children are replaced, so the JTree keeps
	 * the same model.
	 */
	private MyTreeNode root = new MyTreeNode("Project-Data");

	private ProjectTreeSelectionListener projectTreeSelectionListener = new ProjectTreeSelectionListener();
	/**
	 * Created inside initProjectTree on the first build, not here, so it must not be touched
	 * before that call.
	 */
	private JScrollPane projectTreeScrollPane;
	private final int projectTreePanel_width = 250;

	private ButtonGroup editCompanyButtonGroup = new ButtonGroup();
	private ButtonGroup editProjectButtonGroup = new ButtonGroup();
	private JRadioButton addCompanyRadioButton = new JRadioButton("add Company");
	private JRadioButton deleteCompanyRadioButton = new JRadioButton(
			"delete selected Company");
	private JRadioButton addProjectRadioButton = new JRadioButton("add Project");
	private JRadioButton editProjectRadioButton = new JRadioButton(
			"edit Project");
	private JRadioButton deleteProjectRadioButton = new JRadioButton(
			"delete selected Project");

	private EditCompanyActionListener editCompanyActionListener = new EditCompanyActionListener();
	private EditProjectActionListener editProjectActionListener = new EditProjectActionListener();
	private EditWorkPackageActionListener editWorkPackageActionListener = new EditWorkPackageActionListener();

	private ButtonGroup editWorkPackageButtonGroup = new ButtonGroup();
	private JRadioButton addWorkpackageRadioButton = new JRadioButton(
			"add Workpackage");
	private JRadioButton editWorkpackageRadioButton = new JRadioButton(
			"edit selected Workpackage");
	private JRadioButton deleteWorkpackageRadioButton = new JRadioButton(
			"delete selected Workpackage");

	private JButton editCompanyOkButton = new JButton("add");
	private JButton editProjectOkButton = new JButton("add");
	private JButton editWorkPackageOkButton = new JButton("add");

	private JLabel editProjectCompanyNameLabel = new JLabel("selected company: ");
	private JLabel editProjectNameLabel = new JLabel("name of project:  ");
	private JLabel editProjectHidingLabel = new JLabel("close project: ");
	private JLabel editWorkPackageCompanyNameLabel = new JLabel(
			"selected company: ");
	private JLabel editWorkPackageProjectNameLabel = new JLabel(
			"selected project: ");
	private JLabel editWorkPackageNameLabel = new JLabel("name of workpackage:");
	private JLabel editWorkPackageAccountNrLabel = new JLabel(
			"account number:");
	private JLabel editWorkPackageHidingLabel = new JLabel("close workpackage: ");

	private JTextField editCompanyNameTextField = new JTextField(30);
	private JTextField editProjectNameTextField = new JTextField(30);
	private JCheckBox editProjectHidingCheckBox = new JCheckBox();
	private JTextField editProjectCompanyNameTextField = new JTextField(30);
	private JTextField editWorkPackageCompanyNameTextField = new JTextField(30);
	private JTextField editWorkPackageProjectNameTextField = new JTextField(30);
	private JTextField editWorkPackageNameTextField = new JTextField(30);
	private JTextField editWorkPackageAccountNrTextField = new JTextField(30);
	private JCheckBox editWorkPackageHidingCheckBox = new JCheckBox();

	/**
	 * Name of the workpackage node last selected in the tree; edit mode uses it as the key of the
	 * entry being changed because the name field may hold a new name by the time OK is pressed. It
	 * is reset to "" whenever the selection is a project node.
	 */
	private String oldWorkpackage = "";

	/**
	 * Lazily creates the single dialog, owned by and titled for the main frame, and returns the
	 * same instance on every later call.
	 */
	public static EditProjectDataDialog getInstance()
	{
		if (instance == null)
			instance = new EditProjectDataDialog(
					WorkHoursJFrame.getInstance(), "Edit Project Data");
		return instance;
	}

	private static EditProjectDataDialog instance;

	/**
	 * Builds the whole dialog: window settings, the tree, the three manager tabs and finally the
	 * split pane that holds tree and tabs.
	 */
	private void initDialog()
	{
		setIconImage(getIcon().getImage());
		setSize(800, 500);
		// The minimum size equals the initial 800x500, so the user can enlarge the dialog but
		// never shrink it below that.
		setMinimumSize(this.getSize());
		setBackground(WorkHoursJFrame.getInstance().getBackground());
		setLocationRelativeTo(WorkHoursJFrame.getInstance());
		setResizable(true);
		// This call goes through the overriding setVisible, so during construction it already
		// builds the tree once, re-enables the main frame and fires Model's XML update event.
		setVisible(false);

		// Must run before the next lines because they dereference projectTreeScrollPane, which
		// initProjectTree creates on its first build; here it refreshes the tree built by the
		// preceding setVisible.
		initProjectTree();
		// Panels and the scroll pane are made non-opaque so the background taken from the main
		// frame shows through.
		projectTreeScrollPane.setOpaque(false);
		projectTreeScrollPane.getViewport().setOpaque(false);
		projectEditionTabbedPane.setOpaque(false);
		workpackageEditionPanel.setOpaque(false);
		editCompanyPanel.setOpaque(false);
		editProjectPanel.setOpaque(false);
		editWorkPackagePanel.setOpaque(false);

		projectTreeScrollPane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		projectTreeScrollPane
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// getHeight already returns 500 here because setSize ran first, so the tree pane prefers
		// 250x500.
		projectTreeScrollPane
				.setPreferredSize((new Dimension(projectTreePanel_width,
						getHeight())));

		projectTreeScrollPane.setBorder(BorderFactory.createEtchedBorder(
				EtchedBorder.LOWERED, Color.lightGray, Color.black));
		projectEditionTabbedPane.setBorder(BorderFactory.createEtchedBorder(
				EtchedBorder.LOWERED, Color.lightGray, Color.black));
		workpackageEditionPanel.setBorder(BorderFactory.createEtchedBorder(
				EtchedBorder.LOWERED, Color.lightGray, Color.black));

		// init editProjectDataTabbedPanes
		initEditCompanyPanel();
		// The three tab panels must be fully built before addTab attaches them below.
		initEditProjectPanel();
		initEditWorkPackagePanel();

		// Tab order is Company, Project, Workpackage; nothing refers to tab indexes, so reordering
		// only changes what the user sees.
		projectEditionTabbedPane.addTab("Company-Manager", editCompanyPanel);
		projectEditionTabbedPane.addTab("Project-Manager",
				editProjectPanel);
		projectEditionTabbedPane.addTab("Workpackage-Manager",
				editWorkPackagePanel);

		// init splitpane
		setLayout(gridLayout);
		// Puts the divider 300 px from the left, wider than the tree pane's 250 px preferred
		// width.
		splitpane.setDividerLocation(DIVIDER_LOCATION);
		// With no constraint JSplitPane fills its left slot first and its right slot second, so
		// this order puts the tree on the left and the tabs on the right.
		splitpane.add(projectTreeScrollPane);
		splitpane.add(projectEditionTabbedPane);
		add(splitpane);
	}

	/**
	 * Company tab: radio buttons on top, the name field in the centre and the OK button at the
	 * bottom, with one listener serving both radios and the button and telling them apart by event
	 * source.
	 */
	private void initEditCompanyPanel()
	{
		editCompanyRadioButtonPanel.setOpaque(false);
		editCompanyTextFieldPanel.setOpaque(false);
		editCompanyOkButtonPanel.setOpaque(false);
		addCompanyRadioButton.setOpaque(false);
		deleteCompanyRadioButton.setOpaque(false);

		addCompanyRadioButton.addActionListener(editCompanyActionListener);
		deleteCompanyRadioButton.addActionListener(editCompanyActionListener);
		editCompanyButtonGroup.add(addCompanyRadioButton);
		editCompanyButtonGroup.add(deleteCompanyRadioButton);
		// setSelected does not fire an ActionEvent, so the initial add state (editable field,
		// button text "add") comes from the field initializers, not from the listener.
		addCompanyRadioButton.setSelected(true);
		editCompanyTextFieldPanel.add(editCompanyNameTextField);
		editCompanyOkButton.addActionListener(editCompanyActionListener);
		editCompanyOkButtonPanel.add(editCompanyOkButton);
		editCompanyPanel.setLayout(editCompanyPanelBorderLayout);
		editCompanyRadioButtonPanel.add(addCompanyRadioButton);
		editCompanyRadioButtonPanel.add(deleteCompanyRadioButton);
		editCompanyPanel.add(editCompanyRadioButtonPanel,
				BorderLayout.NORTH);
		editCompanyPanel.add(editCompanyTextFieldPanel,
				BorderLayout.CENTER);
		editCompanyPanel.add(editCompanyOkButtonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Project tab: the company field is read-only and filled only by tree selection, while name
	 * and hidden flag are the user inputs; radios and OK share one listener.
	 */
	private void initEditProjectPanel()
	{
		editProjectRadioButtonPanel.setOpaque(false);
		editProjectEditionPanel.setOpaque(false);
		editProjectEditionLabelPanel.setOpaque(false);
		editProjectEditionInsertPanel.setOpaque(false);
		editProjectOkButtonPanel.setOpaque(false);
		addProjectRadioButton.setOpaque(false);
		editProjectRadioButton.setOpaque(false);
		deleteProjectRadioButton.setOpaque(false);
		editProjectHidingCheckBox.setOpaque(false);

		addProjectRadioButton.addActionListener(editProjectActionListener);
		editProjectRadioButton.addActionListener(editProjectActionListener);
		deleteProjectRadioButton.addActionListener(editProjectActionListener);
		editProjectButtonGroup.add(addProjectRadioButton);
		editProjectButtonGroup.add(editProjectRadioButton);
		editProjectButtonGroup.add(deleteProjectRadioButton);
		addProjectRadioButton.setSelected(true);
		editProjectEditionLabelPanel
				.setLayout(editProjectEditionLabelPanelGridLayout);
		editProjectEditionLabelPanel.add(editProjectCompanyNameLabel);
		editProjectEditionLabelPanel.add(editProjectNameLabel);
		editProjectEditionLabelPanel.add(editProjectHidingLabel);
		editProjectEditionInsertPanel
				.setLayout(editProjectEditionInsertPanelGridLayout);
		// The company a project is added to, edited in or deleted from is always the one last
		// selected in the tree.
		editProjectCompanyNameTextField.setEditable(false);
		editProjectEditionInsertPanel.add(editProjectCompanyNameTextField);
		editProjectEditionInsertPanel.add(editProjectNameTextField);
		editProjectEditionInsertPanel.add(editProjectHidingCheckBox);
		editProjectEditionLabelPanel
				.setPreferredSize(editProjectEditionLabelDimension);
		editProjectEditionInsertPanel
				.setPreferredSize(editProjectEditionInsertDimension);
		// editProjectEditionPanel keeps JPanel's default FlowLayout, which places the label column
		// and the field column side by side.
		editProjectEditionPanel.add(editProjectEditionLabelPanel);
		editProjectEditionPanel.add(editProjectEditionInsertPanel);
		editProjectOkButton.addActionListener(editProjectActionListener);
		editProjectOkButtonPanel.add(editProjectOkButton);
		editProjectPanel.setLayout(editProjectPanelBorderLayout);
		editProjectRadioButtonPanel.add(addProjectRadioButton);
		editProjectRadioButtonPanel.add(editProjectRadioButton);
		editProjectRadioButtonPanel.add(deleteProjectRadioButton);
		editProjectPanel.add(editProjectRadioButtonPanel,
				BorderLayout.NORTH);
		editProjectPanel.add(editProjectEditionPanel,
				BorderLayout.CENTER);
		editProjectPanel.add(editProjectOkButtonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Workpackage tab: company and project fields are read-only and filled from the tree, while
	 * name, account number and hidden flag are edited here; radios and OK share one listener.
	 */
	private void initEditWorkPackagePanel()
	{
		editWorkPackageRadioButtonPanel.setOpaque(false);
		addWorkpackageRadioButton.setOpaque(false);
		editWorkpackageRadioButton.setOpaque(false);
		deleteWorkpackageRadioButton.setOpaque(false);
		editWorkPackageHidingCheckBox.setOpaque(false);
		editWorkPackageEditionPanel.setOpaque(false);
		editWorkPackageEditionLabelPanel.setOpaque(false);
		editWorkPackageEditionInsertPanel.setOpaque(false);
		editWorkPackageOkButtonPanel.setOpaque(false);

		editWorkPackageOkButton.addActionListener(editWorkPackageActionListener);
		addWorkpackageRadioButton
				.addActionListener(editWorkPackageActionListener);
		editWorkpackageRadioButton
				.addActionListener(editWorkPackageActionListener);
		deleteWorkpackageRadioButton
				.addActionListener(editWorkPackageActionListener);
		editWorkPackageButtonGroup.add(addWorkpackageRadioButton);
		editWorkPackageButtonGroup.add(editWorkpackageRadioButton);
		editWorkPackageButtonGroup.add(deleteWorkpackageRadioButton);
		addWorkpackageRadioButton.setSelected(true);
		editWorkPackageEditionLabelPanel
				.setLayout(editWorkPackageEditionLabelPanelGridLayout);
		editWorkPackageEditionLabelPanel.add(editWorkPackageCompanyNameLabel);
		editWorkPackageEditionLabelPanel.add(editWorkPackageProjectNameLabel);
		editWorkPackageEditionLabelPanel.add(editWorkPackageNameLabel);
		editWorkPackageEditionLabelPanel.add(editWorkPackageAccountNrLabel);
		editWorkPackageEditionLabelPanel.add(editWorkPackageHidingLabel);
		editWorkPackageEditionInsertPanel
				.setLayout(editWorkPackageEditionInsertPanelGridLayout);
		editWorkPackageCompanyNameTextField.setEditable(false);
		editWorkPackageProjectNameTextField.setEditable(false);
		editWorkPackageEditionInsertPanel
				.add(editWorkPackageCompanyNameTextField);
		editWorkPackageEditionInsertPanel
				.add(editWorkPackageProjectNameTextField);
		editWorkPackageEditionInsertPanel.add(editWorkPackageNameTextField);
		editWorkPackageEditionInsertPanel.add(editWorkPackageAccountNrTextField);
		editWorkPackageEditionInsertPanel.add(editWorkPackageHidingCheckBox);
		editWorkPackageEditionLabelPanel
				.setPreferredSize(editWorkPackageEditionLabelDimension);
		editWorkPackageEditionInsertPanel
				.setPreferredSize(editWorkPackageEditionInsertDimension);
		editWorkPackageEditionPanel.add(editWorkPackageEditionLabelPanel);
		editWorkPackageEditionPanel.add(editWorkPackageEditionInsertPanel);
		editWorkPackageOkButtonPanel.add(editWorkPackageOkButton);
		editWorkPackagePanel.setLayout(editWorkPackagePanelBorderLayout);
		editWorkPackageRadioButtonPanel.add(addWorkpackageRadioButton);
		editWorkPackageRadioButtonPanel.add(editWorkpackageRadioButton);
		editWorkPackageRadioButtonPanel.add(deleteWorkpackageRadioButton);
		editWorkPackagePanel.add(editWorkPackageRadioButtonPanel,
				BorderLayout.NORTH);
		editWorkPackagePanel.add(editWorkPackageEditionPanel,
				BorderLayout.CENTER);
		editWorkPackagePanel.add(editWorkPackageOkButtonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Each show or hide re-centres on the main frame, rebuilds the tree from Model and toggles the
	 * main frame's enabled state.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		setLocationRelativeTo(WorkHoursJFrame.getInstance());
		super.setVisible(visible);

		initProjectTree();
		// Because the dialog is non-modal, disabling the main frame while it is visible is what
		// keeps the user inside the dialog; hiding it re-enables the frame.
		WorkHoursJFrame.getInstance().setEnabled(!isVisible());

		if (!isVisible())
		{
			if (WorkHoursJFrame.getInstance().isVisible())
				WorkHoursJFrame.getInstance().setVisible(!isVisible());
		}

		// Each hide, including the one during initDialog, fires Model's XML update event after all
		// edits made in the dialog.
		if(!isVisible())
		{
			Model.getInstance().fireUpdateXMLEvent();
		}
	}

	/**
	 * Radio events switch the company form between add and delete; the OK event performs the
	 * chosen action on Model and rebuilds the tree so the change shows at once.
	 */
	private class EditCompanyActionListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent ce)
		{
			if (ce.getSource().equals(addCompanyRadioButton))
			{
				editCompanyNameTextField.setText("");
				editCompanyNameTextField.setEditable(true);
				editCompanyOkButton.setText("add");
			}
			else if (ce.getSource().equals(deleteCompanyRadioButton))
			{
				editCompanyNameTextField.setText("");
				editCompanyNameTextField.setEditable(false);
				editCompanyOkButton.setText("delete");
				// Moving the selection to the root matters because tree selection events fire only
				// on change: the next click on a company, even the one selected before, produces
				// an event that fills the name field.
				projectTree.setSelectionRow(0);
			}
			else if (ce.getSource().equals(editCompanyOkButton))
			{
				if (addCompanyRadioButton.isSelected())
				{
					// An empty name is ignored without feedback; any non-empty text, even blank
					// spaces, is passed to Model.
					if (editCompanyNameTextField.getText().length() > 0)
					{
						Model.println("add company: "
								+ editCompanyNameTextField.getText());
						Model.getInstance().addCompany(
								editCompanyNameTextField.getText());
						WorkHoursJFrame
								.getInstance()
								.getToasterManager()
								.showToaster(
										WorkHoursJFrame.getInstance().getIcon(),
										"Added Company: "
												+ editCompanyNameTextField
														.getText());
						initProjectTree();
					}
				}
				else if (deleteCompanyRadioButton.isSelected())
				{
					// Only an explicit Yes deletes; the name comes from the field the selection
					// listener filled in delete mode.
					if(JOptionPane.showConfirmDialog(
							null,
							"Do you really want to delete the company \""
									+ editCompanyNameTextField.getText()
									+ "\"" + " with all its projects and workpackages?",
							"Delete Company \""
									+ editCompanyNameTextField.getText() + "\"?",
							JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
					{
						Model.println("delete company: "
								+ editCompanyNameTextField.getText());
						Model.getInstance().deleteCompany(
								editCompanyNameTextField.getText());
						// Cleared so the field no longer names the company just removed.
						editCompanyNameTextField.setText("");
						initProjectTree();
					}
				}
			}
		}
	}

	/**
	 * Radio events switch the project form between add, edit and delete by toggling which inputs
	 * are usable; the OK event calls Model with the company from the tree and the project fields,
	 * then rebuilds the tree.
	 */
	private class EditProjectActionListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent ce)
		{
			if (ce.getSource().equals(addProjectRadioButton))
			{
				editProjectNameTextField.setEditable(true);
				editProjectHidingCheckBox.setEnabled(true);
				editProjectOkButton.setText("add");
			}
			else if (ce.getSource().equals(editProjectRadioButton))
			{
				// In edit mode the name is locked to the selected project, so editing changes only
				// the hidden flag of the project named in the field.
				editProjectNameTextField.setEditable(false);
				editProjectHidingCheckBox.setEnabled(true);
				editProjectOkButton.setText("edit");
			}
			else if (ce.getSource().equals(deleteProjectRadioButton))
			{
				editProjectNameTextField.setEditable(false);
				editProjectHidingCheckBox.setEnabled(false);
				editProjectOkButton.setText("delete");
			}

			else if (ce.getSource().equals(editProjectOkButton))
			{
				if (addProjectRadioButton.isSelected())
				{
					// Add needs a non-empty name; the company comes from the read-only field,
					// which is empty if no company node has been selected yet.
					if (editProjectNameTextField.getText().length() > 0)
					{
						Model.println("add project: "
								+ editProjectNameTextField.getText());
						Model.getInstance().addProject(
								editProjectCompanyNameTextField.getText(),
								editProjectNameTextField.getText(),
								editProjectHidingCheckBox.isSelected());
						initProjectTree();
					}
				}
				else if (editProjectRadioButton.isSelected())
				{
					if (editProjectNameTextField.getText().length() > 0)
					{
						Model.println("edit project: "
								+ editProjectNameTextField.getText());
						// modifyProject is keyed by company and project name and receives the
						// current hidden flag.
						Model.getInstance().modifyProject(
								editProjectCompanyNameTextField.getText(),
								editProjectNameTextField.getText(),
								editProjectHidingCheckBox.isSelected());
						initProjectTree();
					}
				}
				else if (deleteProjectRadioButton.isSelected())
				{
					if(JOptionPane.showConfirmDialog(
							null,
							"Do you really want to delete the project \""
									+ editProjectNameTextField.getText()
									+ "\"" + " with all its workpackages?",
							"Delete Project \""
									+ editProjectNameTextField.getText() + "\"?",
							JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
					{
						Model.println("delete project: "
								+ editProjectNameTextField.getText());
						Model.getInstance().deleteProject(
								editProjectCompanyNameTextField.getText(),
								editProjectNameTextField.getText());
						editProjectNameTextField.setText("");
						initProjectTree();
					}
				}
			}
			else
			{
				// Reached only if the listener is attached to a component other than the four
				// checked above.
				System.err.println("Unknown Source: EditProjectRadioListener.class");
			}
		}
	}

	/**
	 * Radio events set the button text and which workpackage inputs are usable; the OK event
	 * performs add, edit or delete against Model and then clears the editable fields.
	 */
	private class EditWorkPackageActionListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent ce)
		{
			if (ce.getSource().equals(addWorkpackageRadioButton))
			{
				editWorkPackageOkButton.setText("add");
				editWorkPackageNameTextField.setEditable(true);
				editWorkPackageAccountNrTextField.setEditable(true);
				editWorkPackageHidingCheckBox.setEnabled(true);
			}
			else if (ce.getSource().equals(editWorkpackageRadioButton))
			{
				editWorkPackageOkButton.setText("edit");
				editWorkPackageNameTextField.setEditable(true);
				editWorkPackageAccountNrTextField.setEditable(true);
				editWorkPackageHidingCheckBox.setEnabled(true);
			}
			else if (ce.getSource().equals(deleteWorkpackageRadioButton))
			{
				editWorkPackageOkButton.setText("delete");
				editWorkPackageNameTextField.setEditable(false);
				editWorkPackageAccountNrTextField.setEditable(false);
				editWorkPackageHidingCheckBox.setEnabled(false);
			}
			else if (ce.getSource().equals(editWorkPackageOkButton))
			{
				if (addWorkpackageRadioButton.isSelected())
				{
					// addWorkPackage reports success as a boolean; on false a message is shown and
					// the tree is left as it was.
					if (!Model.getInstance().addWorkPackage(
							editWorkPackageCompanyNameTextField.getText(),
							editWorkPackageProjectNameTextField.getText(),
							editWorkPackageNameTextField.getText(),
							editWorkPackageAccountNrTextField.getText(),
							editWorkPackageHidingCheckBox.isSelected()))
					{
						JOptionPane
								.showMessageDialog(null,
										"Adding the workpackage was not successfull!",
										"Add Workpackage",
										JOptionPane.OK_OPTION);
					}
					else
					{
						initProjectTree();
					}
				}
				else if (editWorkpackageRadioButton.isSelected())
				{
					Model.println("editWorkpackage");
					Model.println("old: " + oldWorkpackage);
					Model.println("new: " + editWorkPackageNameTextField.getText());

					// Edit runs three Model calls in this order: delete the entry under
					// oldWorkpackage, add one with the form's values, then modifyWorkpackage from
					// the old name to the new one with the hidden flag, and rebuilds the tree.
					Model.getInstance().deleteWorkPackage(
							editWorkPackageCompanyNameTextField.getText(),
							editWorkPackageProjectNameTextField.getText(),
							oldWorkpackage,
							editWorkPackageAccountNrTextField.getText());
					Model.getInstance().addWorkPackage(
							editWorkPackageCompanyNameTextField.getText(),
							editWorkPackageProjectNameTextField.getText(),
							editWorkPackageNameTextField.getText(),
							editWorkPackageAccountNrTextField.getText(),
							editWorkPackageHidingCheckBox.isSelected());
					Model.getInstance().modifyWorkpackage(
							editWorkPackageCompanyNameTextField.getText(),
							editWorkPackageProjectNameTextField.getText(),
							oldWorkpackage,
							editWorkPackageNameTextField.getText(),
							editWorkPackageHidingCheckBox.isSelected());

					initProjectTree();
				}
				else if (deleteWorkpackageRadioButton.isSelected())
				{
					// Delete is keyed by company, project, name and account number from the form
					// and, unlike company and project deletion, asks for no confirmation.
					if (!Model.getInstance().deleteWorkPackage(
							editWorkPackageCompanyNameTextField.getText(),
							editWorkPackageProjectNameTextField.getText(),
							editWorkPackageNameTextField.getText(),
							editWorkPackageAccountNrTextField.getText()))
					{
						JOptionPane
								.showMessageDialog(null,
										"Deleting the workpackage was not successfull!",
										"Delete Workpackage",
										JOptionPane.OK_OPTION);
					}
					else
					{
						initProjectTree();
					}
				}

				// Runs after every OK whatever the mode or result; company and project fields stay
				// filled so another workpackage can be added to the same project straight away.
				editWorkPackageAccountNrTextField.setText("");
				editWorkPackageNameTextField.setText("");
				editWorkPackageHidingCheckBox.setSelected(false);
			}
			else
			{
				System.err.println("Unknown Source: EditWorkpackageRadioListener.class");
			}

		}
	}

	/**
	 * Copies the newly selected tree node into the three forms; the TreePath length tells the
	 * level: 1 root, 2 company, 3 project, 4 workpackage. A null lead path, as when the selection
	 * is cleared, leaves every field unchanged.
	 */
	private class ProjectTreeSelectionListener implements TreeSelectionListener
	{

		@Override
		public void valueChanged(TreeSelectionEvent e)
		{
			// Only in delete-company mode does a selection at company level or below fill the
			// company name, taken from the company component of the path.
			if (deleteCompanyRadioButton.isSelected()
					&& e.getNewLeadSelectionPath() != null
					&& e.getNewLeadSelectionPath().getPathCount() > 1)
			{
				String companyName = e.getNewLeadSelectionPath()
						.getPathComponent(NODE_COMPANY).toString();
				editCompanyNameTextField.setText(companyName);
			}

			// init info of selected element
			if (!addProjectRadioButton.isSelected()
					&& e.getNewLeadSelectionPath() != null
					&& e.getNewLeadSelectionPath().getPathCount() > 2)
			{
				// In edit or delete project mode any selection at project depth or deeper loads
				// that project's name and hidden flag; the result of getProject is dereferenced
				// directly, so every project node in the tree is expected to exist in Model.
				String companyName = e.getNewLeadSelectionPath()
						.getPathComponent(NODE_COMPANY).toString();
				String projectName = e.getNewLeadSelectionPath()
						.getPathComponent(NODE_PROJECT).toString();
				editProjectOkButton.setEnabled(true);
				editProjectNameTextField.setText(projectName);
				Project project = Model.getInstance().getProject(companyName,
						projectName);
				editProjectHidingCheckBox.setSelected(project.isHidden());
			}

			if (e.getNewLeadSelectionPath() != null)
			{
				// init company name textfield's
				if (e.getNewLeadSelectionPath().getPathCount() > 1)
				{
					// Both company fields follow the selection in every mode, so the project and
					// workpackage tabs always act on the company currently selected.
					editProjectCompanyNameTextField.setText(e
							.getNewLeadSelectionPath()
							.getPathComponent(NODE_COMPANY).toString());
					editWorkPackageCompanyNameTextField.setText(e
							.getNewLeadSelectionPath()
							.getPathComponent(NODE_COMPANY).toString());

					// init project name textfield
					if (e.getNewLeadSelectionPath().getPathCount() > 2)
					{
						// Project field of the workpackage tab, taken from the path's project
						// component.
						editWorkPackageProjectNameTextField
								.setText(e.getNewLeadSelectionPath()
										.getPathComponent(NODE_PROJECT)
										.toString());

						// The three workpackage radios share a group and add starts selected, so
						// the mode test holds and depth 4 alone decides whether the form is loaded
						// from the selected workpackage.
						if ((editWorkpackageRadioButton.isSelected()
								|| deleteWorkpackageRadioButton.isSelected() || addWorkpackageRadioButton
								.isSelected())
								&& e.getNewLeadSelectionPath().getPathCount() > 3)
						{
							Model.println(e.getNewLeadSelectionPath()
									.getPathCount());
							Model.println(e.getNewLeadSelectionPath()
									.getPathComponent(NODE_WORKPACKAGE));
							editWorkPackageNameTextField.setText(e
									.getNewLeadSelectionPath()
									.getPathComponent(NODE_WORKPACKAGE)
									.toString());
							// Remembered separately from the name field so a later edit can still
							// find the entry under its old name after the user retypes it.
							oldWorkpackage = e.getNewLeadSelectionPath()
									.getPathComponent(NODE_WORKPACKAGE)
									.toString();

							// Looked up with the field values just set; when Model returns null
							// the account and hidden fields keep their previous contents.
							Workpackage wp = Model.getInstance()
									.getWorkPackage(
											editWorkPackageCompanyNameTextField
													.getText(),
											editWorkPackageProjectNameTextField
													.getText(),
											editWorkPackageNameTextField
													.getText());
							if (wp != null)
							{
								editWorkPackageAccountNrTextField.setText(wp
										.getAccountNumber());
								editWorkPackageHidingCheckBox.setSelected(wp
										.isHidden());
							}
						}
						else
						{
							// A project node selected: the workpackage form is cleared so add
							// starts from empty inputs and edit has no old name.
							editWorkPackageNameTextField.setText("");
							oldWorkpackage = "";
							editWorkPackageAccountNrTextField.setText("");
							editWorkPackageHidingCheckBox.setSelected(false);
						}
					}
					else
					{
						// A company node selected: only the project field is cleared, the rest of
						// the workpackage form is left as it was.
						editWorkPackageProjectNameTextField.setText("");
					}
				}
				else
				{
					// Root selected: both company fields are emptied.
					editProjectCompanyNameTextField.setText("");
					editWorkPackageCompanyNameTextField.setText("");
				}
			}
		}
	}

	/**
	 * Rebuilds the tree from Model while keeping which rows were expanded: it snapshots each
	 * visible row, refills the shared root, creates the JTree on the first call only, reloads the
	 * model and re-expands rows whose path text matches a snapshot.
	 */
	private void initProjectTree()
	{
		ArrayList<String> companyList = Model.getInstance().getAllCompanies();

		// getRowCount counts only visible rows, so the snapshot holds every displayed path with
		// its expanded flag, in top-to-bottom order.
		ArrayList<RowExpand> expandableRowsMap = new ArrayList<RowExpand>();
		if (projectTree != null)
		{
			for (int row = 0; row < projectTree.getRowCount(); row++)
			{
				expandableRowsMap.add(new RowExpand(projectTree
						.getPathForRow(row), projectTree.isExpanded(row)));
			}
		}

		// Emptying and refilling the same root keeps the JTree attached to its model; the reload
		// below tells the tree that the structure changed.
		root.removeAllChildren();

		for (int y = 0; y < companyList.size(); y++)
		{
			MyTreeNode companyNode = new MyTreeNode(companyList.get(y));
			ArrayList<String> projectList = Model.getInstance()
					.getAllProjectsOfCompany(companyList.get(y), true);
			for (int i = 0; i < projectList.size(); i++)
			{
				MyTreeNode projectNode = new MyTreeNode(projectList.get(i));
				ArrayList<Workpackage> workpackageDataList = Model.getInstance()
						.getAllWorkpackagesForProject(companyList.get(y),
								projectList.get(i), true);
				for (int x = 0; x < workpackageDataList.size(); x++)
				{
					// Each insert re-sorts the children, so the final order is case-insensitive
					// alphabetical whatever order Model returns; inserting "beta" and then "Alpha"
					// yields Alpha, beta.
					projectNode
							.insert(new MyTreeNode(workpackageDataList.get(x)
									.getName()), 0);
				}
				companyNode.insert(projectNode, 0);
			}

			root.insert(companyNode, 0);
		}

		if (projectTree == null)
		{
			// First build only: single selection, so a lead path always describes exactly one node
			// for the selection listener.
			projectTree = new JTree(root);
			projectTree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
			projectTree.getSelectionModel().addTreeSelectionListener(
					projectTreeSelectionListener);

			// Renderer that greys hidden projects and workpackages; the superclass call resets the
			// foreground on every call, so a reused renderer does not keep grey for visible items.
			projectTree.setCellRenderer(new DefaultTreeCellRenderer()
			{
				private static final long serialVersionUID = 1L;

				@Override
				public Component getTreeCellRendererComponent(JTree tree,
						Object value, boolean sel, boolean expanded,
						boolean leaf, int row, boolean hasFocus)
				{
					super.getTreeCellRendererComponent(tree, value, sel,
							expanded, leaf, row, hasFocus);

					// hidden projects and workpackages are drawn grey
					if (tree.getPathForRow(row) != null)
					{

						// The path is derived from the row, and String.valueOf on each node
						// returns its text, giving the names Model lookups need; length 3 is a
						// project path, 4 a workpackage path.
						Object[] treePath = tree.getPathForRow(row).getPath();

						if (treePath.length == 3)
						{
							Project p = Model.getInstance().getProject(
									String.valueOf(treePath[1]),
									String.valueOf(treePath[2]));
							if (p != null)
							{
								if (p.isHidden())
								{
									setForeground(Color.lightGray);
								}
							}
						}
						else if (treePath.length == 4)
						{
							Workpackage w = Model.getInstance()
									.getWorkPackage(String.valueOf(treePath[1]),
											String.valueOf(treePath[2]),
											String.valueOf(treePath[3]));
							if (w != null)
							{
								if (w.isHidden())
								{
									setForeground(Color.lightGray);
								}
							}
						}
					}
					return this;
				}
			});

			// The scroll pane is created together with the first tree; the else branch only
			// replaces the viewed component of an existing pane.
			if (projectTreeScrollPane == null)
			{
				Model.println("== null");
				projectTreeScrollPane = new JScrollPane(projectTree);
			}
			else
			{
				projectTreeScrollPane.setViewportView(projectTree);
			}
		}

		if (projectTree != null
				&& projectTree.getSelectionModel().getSelectionCount() > 0)
		{
			Model.println("NodePath ("
					+ projectTree.getSelectionModel().getSelectionCount()
					+ "):" + projectTree.getSelectionModel().getSelectionPath());
			TreePath nodePath = projectTree.getSelectionModel()
					.getSelectionPath();
		}

		((DefaultTreeModel) projectTree.getModel()).reload();

		// restore the expansion state of the rows from before the reload
		for (int i = 0; i < expandableRowsMap.size(); i++)
		{

			// Snapshots are walked in their recorded top-to-bottom order, so a parent is expanded
			// before its children's entries are checked, and the inner loop re-reads getRowCount
			// so rows revealed by that expansion are also compared.
			for (int row = 0; row < projectTree.getRowCount(); row++)
			{
				// Matching is by path text, because the rebuild created new node objects that can
				// never be identical to the old ones.
				if (expandableRowsMap.get(i).equals(
						projectTree.getPathForRow(row)))
				{
					if (expandableRowsMap.get(i).IsExpanded)
						projectTree.expandRow(row);
					else
						projectTree.collapseRow(row);

				}
			}
		}
		projectTreeScrollPane.updateUI();

	}

	/**
	 * Tree node that keeps its children sorted by case-insensitive text after every insert, which
	 * makes the requested index only temporary.
	 */
	private static class MyTreeNode extends DefaultMutableTreeNode
	{

		private static final long serialVersionUID = 1L;

		private MyTreeNode()
		{
			super();
		}

		private MyTreeNode(Object userObject, boolean allowsChildren)
		{
			super(userObject, allowsChildren);
		}

		private MyTreeNode(Object userObject)
		{
			super(userObject);
		}

		public void insert(DefaultMutableTreeNode newChild, int childIndex)
		{
			super.insert(newChild, childIndex);
			// Sorting after each insert means n inserts cost n sorts; a child placed at index 0
			// ends up in its alphabetical slot.
			Collections.sort(children, nodeComparator);
		}

		/**
		 * Raw comparator shared by all nodes, ordering by toString with case ignored, so "alpha"
		 * and "Alpha" compare as equal.
		 */
		protected static Comparator nodeComparator = new Comparator()
		{
			@Override
			public int compare(Object o1, Object o2)
			{
				return o1.toString().compareToIgnoreCase(o2.toString());
			}

			@Override
			public boolean equals(Object obj)
			{
				return false;
			}
		};
	}

	/**
	 * Snapshot of one visible tree row: its path before the rebuild and whether that row was
	 * expanded.
	 */
	private class RowExpand
	{
		public TreePath TreePath;
		public boolean IsExpanded;

		public RowExpand(TreePath treePath, boolean isExpanded)
		{
			TreePath = treePath;
			IsExpanded = isExpanded;
		}

		/**
		 * Inside this class the field TreePath hides the type in expressions, so
		 * TreePath.getPath() reads the stored path, while the instanceof test and the cast still
		 * refer to the javax.swing.tree type.
		 */
		@Override
		public boolean equals(Object path)
		{

			boolean result = false;

			// Only a TreePath argument can match, never another RowExpand; the paths must have
			// equal length and equal text at each position, so [Project-Data, C1, P1] against
			// [Project-Data, C1, P2] fails at the third component.
			if (path instanceof TreePath)
			{
				// TreePath is Array which is all components of a tree node
				Object[] projectPath = ((TreePath) path).getPath();

				if (projectPath.length == TreePath.getPath().length)
				{
					boolean isSamePath = true;
					for (int pos = 0; pos < projectPath.length; pos++)
					{
						if (!String.valueOf(projectPath[pos]).equals(
								String.valueOf(TreePath.getPath()[pos])))
						{
							isSamePath = false;
							break;
						}

					}
					// result becomes true only when the loop finished without finding a differing
					// component.
					if (isSamePath)
						result = isSamePath;
				}
			}

			return result;
		}

		@Override
		public String toString()
		{

			// Readable form of the snapshot for log output.
			return "RowExpand [TreePath=" + TreePath + ", IsExpanded="
					+ IsExpanded + "]";
		}
	}
}

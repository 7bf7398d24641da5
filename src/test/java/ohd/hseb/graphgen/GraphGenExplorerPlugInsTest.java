/*
 * Before any test, a copy of the example service data is served on a free loopback port, the host
 * and port system properties are set, and four shared products are stored: a template, one for
 * SEG1, one for all segments and one for SEG2. Each test creates its plug-ins on the event thread
 * through onEdt and shows them in frames, which are tracked in _frames. Editors and viewers are
 * also tracked in _plugIns. The tests drive the screens by finding components by type, text, tool
 * tip or titled border, and they poll with waitUntil for whatever the service reload or the
 * background jobs change. Modal dialogs are opened with clickLater and answered by answer and
 * chooseFile. After each test, closeWindows disposes of everything and clears the conductor's
 * selections, so that tests sharing the stored products and the global conductor do not see each
 * other's state.
 */
package ohd.hseb.graphgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.StringWriter;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import nl.wldelft.fews.system.pi.FewsPiService;
import nl.wldelft.fews.system.pi.FewsPiServiceStandIn;
import nl.wldelft.util.timeseries.DefaultTimeSeriesHeader;
import nl.wldelft.util.timeseries.TimeSeriesArrays;

import ohd.hseb.charter.ChartTestTools;
import ohd.hseb.charter.parameters.DataSourceDrawingParameters;
import ohd.hseb.graphgen.appearance.gui.AppearanceModifierPanel;
import ohd.hseb.graphgen.arguments.GraphGenArgumentsProcessor;
import ohd.hseb.graphgen.calculator.gui.CalculatorPanel;
import ohd.hseb.graphgen.chartseries.ChartSeriesParameters;
import ohd.hseb.graphgen.chartseries.gui.CalculatorListPanel;
import ohd.hseb.graphgen.chartseries.gui.ChartSeriesDefinitionPanel;
import ohd.hseb.graphgen.core.GraphicsGeneratorProductParameters;
import ohd.hseb.graphgen.core.ProductTemplateParameters;
import ohd.hseb.graphgen.inputseries.InputSeriesProviderParameters;
import ohd.hseb.graphgen.inputseries.TimeSeriesSelectionParameters;
import ohd.hseb.graphgen.inputseries.gui.TimeSeriesSelectionPanel;
import ohd.hseb.graphgen.inputseries.plugins.SelectTimeSeriesInputSeriesProviderPanel;
import ohd.hseb.graphgen.output.OutputGeneratorParameters;
import ohd.hseb.graphgen.output.gui.GeneralFileOutputGeneratorPanel;
import ohd.hseb.graphgen.utils.piservice.AllProductsInfo;
import ohd.hseb.graphgen.utils.piservice.GraphGenFewsPiServiceProvider;
import ohd.hseb.graphgen.utils.piservice.ProductInfo;
import ohd.hseb.hefs.utils.arguments.ArgumentInsertingTextArea;
import ohd.hseb.hefs.utils.arguments.ArgumentInsertingTextField;
import ohd.hseb.hefs.utils.arguments.ArgumentsProcessor;
import ohd.hseb.hefs.utils.arguments.DefaultArgumentsProcessor;
import ohd.hseb.hefs.utils.arguments.ProductSpecificArguments;
import ohd.hseb.hefs.utils.datetime.DateComboGenericParameterPanel;
import ohd.hseb.hefs.utils.filechooser.HGlobalFileChooser;
import ohd.hseb.hefs.utils.gui.components.ArrowButton;
import ohd.hseb.hefs.utils.gui.jtable.GenericTable;
import ohd.hseb.hefs.utils.gui.jtable.TableTools;
import ohd.hseb.hefs.utils.gui.jtable.ToolTipJTable;
import ohd.hseb.hefs.utils.gui.jtable.models.AddDeleteRowTableModel;
import ohd.hseb.hefs.utils.gui.jtable.models.GetRowTableModel;
import ohd.hseb.hefs.utils.jobs.GenericJob;
import ohd.hseb.hefs.utils.jobs.HJobMonitorDialog;
import ohd.hseb.hefs.utils.jobs.JobListener;
import ohd.hseb.hefs.utils.piservice.FewsPiServiceProvider;
import ohd.hseb.hefs.utils.plugins.GenericParameterList;
import ohd.hseb.hefs.utils.plugins.UniqueGenericParameterList;
import ohd.hseb.hefs.utils.xml.GenericXMLReadingHandler;
import ohd.hseb.hefs.utils.xml.XMLTools;

import com.google.common.eventbus.Subscribe;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The screen jobs of the Graphics Generator (tree, product manager, editor, thumbnails, viewer and
 * default settings) through the four explorer plug-ins as GraphGenConductor joins them, on a
 * display (Xvfb in CI), against the PI service stand-in started in this JVM over a copy of
 * example/piservice. The plug-ins use the static FewsPiServiceProvider, whose class loading
 * connects, so the host and port are set before any project class loads, and every GUI test
 * belongs in this one class. A dialog is answered from the test thread: the action that opens it
 * runs later on the event thread, and the dialog is then found among the windows. The service
 * monitor reloads the products on its own thread after every change, so what is listed is waited
 * for.
 */
public class GraphGenExplorerPlugInsTest
{
	/**
	 * This is the bound on every wait here: onEdt's get, waitUntil's polling and the disposal loop
	 * in closeWindows. Polling every 100 ms gives about 200 checks before a wait fails.
	 */
	private static final long WAIT_MILLIS = 20000L;
	/** The active segment of the stand-in's settings; its other segment is SEG2. */
	private static final String SEGMENT = "SEG1";
	/**
	 * Products that must stay out of the active segment's thumbnails go here, and it is also the
	 * source or target segment in the tree rename, move and delete tests.
	 */
	private static final String OTHER_SEGMENT = "SEG2";
	/**
	 * This reserved segment id stands for products of all segments. It names its own tree node,
	 * and the thumbnails list it ahead of SEG1.
	 */
	private static final String ALL = AllProductsInfo.RESERVED_SEGMENTID_FOR_ALL;
	/** What the ensemble of LOC2 (five members of 21 values) charts as. */
	private static final String ENSEMBLE_CHART = "chart of 105 points";

	/**
	 * A class rule keeps the folder for the whole class, because the service data copied into it
	 * before the first test must outlast every test; exported files and generated images are
	 * written there too.
	 */
	@ClassRule
	public static TemporaryFolder _folder = new TemporaryFolder();

	/** The frames shown by a test, closed after it. */
	private final List<JFrame> _frames = new ArrayList<JFrame>();
	/** Editors and viewers made by a test, disposed after it as the host would. */
	private final List<Object> _plugIns = new ArrayList<Object>();

	@BeforeClass
	public static void startServiceAndStoreProducts() throws Exception
	{
		File dataFolder = new File(_folder.getRoot(), "piservice");
		// Working on a copy means that saves, deletes and the deliberately overwritten data files
		// in later tests never touch example/piservice.
		FileUtils.copyDirectory(new File("example/piservice"), dataFolder);
		String port = startStandIn(dataFolder);
		// Only now may project classes that touch the provider load.
		System.setProperty("graphGenHEFSPIServiceHostName", "127.0.0.1");
		System.setProperty("graphGenHEFSPIServicePortNumber", port);
		// All four products are stored once, for every test. Tests look up tmplA, stageA, flowAll
		// and flowB by id and expect them to be present. store goes through
		// GraphGenFewsPiServiceProvider, so that class is first loaded here, after the properties
		// are set.
		store("tmplA", AllProductsInfo.RESERVED_SEGMENTID_FOR_TEMPLATES, "LOC1", "STG");
		store("stageA", SEGMENT, "LOC1", "STG");
		store("flowAll", ALL, "LOC2", "QIN");
		store("flowB", OTHER_SEGMENT, "LOC2", "QIN");
	}

	/**
	 * Starts the stand-in through its own main on a free loopback port. Another program may take
	 * the port between finding it free and binding it, so then another port is tried.
	 * 
	 * @return the port
	 */
	private static String startStandIn(File dataFolder) throws Exception
	{
		// The loop ends either by returning a port or by rethrowing the BindException on the fifth
		// attempt (attempts 0 to 4).
		for (int attempt = 0;; attempt++)
		{
			String port;
			// Port 0 makes the system pick a free port. try-with-resources closes the socket
			// before the service binds the same number; otherwise the service's bind would fail on
			// this test's own socket.
			try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
			{
				port = Integer.toString(socket.getLocalPort());
			}
			try
			{
				// A BindException here means something else took the port in the gap, and the loop
				// asks for a fresh one.
				FewsPiServiceStandIn.main(new String[] {dataFolder.getPath(), port});
				return port;
			}
			catch (BindException e)
			{
				if (attempt == 4)
				{
					throw e;
				}
			}
		}
	}

	/**
	 * @return a product charting the series of one location and parameter of the segment SEG1
	 */
	private static GraphicsGeneratorProductParameters createProduct(String productId, String locationId,
		String parameterId)
	{
		ProductTemplateParameters template = new ProductTemplateParameters();
		// Every product made here reads its series from the SEG1 segment provider, whatever
		// segment store later files it under.
		InputSeriesProviderParameters provider = new InputSeriesProviderParameters("SegmentTimeSeries");
		provider.addParameter("segmentId", SEGMENT);
		template.getInputSeriesProviderParameters().add(provider);
		ChartSeriesParameters series = new ChartSeriesParameters();
		TimeSeriesSelectionParameters selection = new TimeSeriesSelectionParameters();
		selection.setLocationId(locationId);
		selection.setParameterId(parameterId);
		series.getTSSelectionParameters().add(selection);
		template.getChartSeriesParameters().add(series);
		return new GraphicsGeneratorProductParameters(productId, template);
	}

	private static GraphicsGeneratorProductParameters store(String productId, String segmentId, String locationId,
		String parameterId) throws Exception
	{
		GraphicsGeneratorProductParameters parameters = createProduct(productId, locationId, parameterId);
		// The description is "Product " followed by the id. segmentId chooses where the product is
		// filed, which may be one of the reserved ids for templates or all segments.
		GraphGenFewsPiServiceProvider.saveOrUpdateProduct(productId, "Product " + productId, parameters, segmentId);
		return parameters;
	}

	private static boolean isStored(String productId, String segmentId)
	{
		// The check reads the preloaded product info, which the service monitor refreshes on its
		// own thread. A change therefore shows here only after that reload, which is why callers
		// poll through waitUntil.
		return GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo().doesSpecificProductInfoExist(productId,
			segmentId);
	}

	/**
	 * Disposes the plug-ins as the host does and closes the windows. A prompt on disposal (such as
	 * an editor with unsaved changes after a failure) is closed unanswered.
	 */
	@After
	public void closeWindows() throws Exception
	{
		// Disposal runs on the event thread as a task, which leaves the test thread free to hide
		// any dialog the disposal opens and to notice when the task is done.
		FutureTask<Void> disposal = new FutureTask<Void>(() ->
		{
			for (Object plugIn : _plugIns)
			{
				// _plugIns only ever receives editors (from showEditor) and viewers (from
				// showViewer), so anything that is not an editor is a viewer.
				if (plugIn instanceof GraphGenEditorExplorerPlugIn)
				{
					((GraphGenEditorExplorerPlugIn) plugIn).dispose();
				}
				else
				{
					((GraphGenViewerExplorerPlugIn) plugIn).dispose();
				}
			}
			for (JFrame frame : _frames)
			{
				frame.dispose();
			}
			// No selection is left for the next test.
			GraphGenConductor.GLOBAL_CONDUCTOR.productSelectedForViewingViaThumbnails(null, null);
			GraphGenConductor.GLOBAL_CONDUCTOR.productSelectedForEditingViaTree(null);
			return null;
		});
		// Whatever happens, this clean-up prevents a viewer made by the next test from picking up
		// this test's selection.
		SwingUtilities.invokeLater(disposal);
		long deadline = System.currentTimeMillis() + WAIT_MILLIS;
		do
		{
			// Every 100 ms, all JDialogs are hidden on the event thread. Hiding a modal dialog
			// returns from its blocking setVisible, which lets a disposal that is waiting on a
			// prompt carry on.
			SwingUtilities.invokeLater(() ->
			{
				for (Window window : Window.getWindows())
				{
					if (window instanceof JDialog)
					{
						window.setVisible(false);
					}
				}
			});
			Thread.sleep(100);
		}
		while (!disposal.isDone() && System.currentTimeMillis() < deadline);
		// Either the disposal is done or the deadline has passed. In the second case the 1 ms get
		// throws a TimeoutException and the teardown fails; an exception thrown by the disposal
		// itself surfaces as an ExecutionException.
		disposal.get(1, TimeUnit.MILLISECONDS);
	}

	// ************************** Driving the screens **************************

	/**
	 * Runs the action on the event thread and waits for it, in bounded time: a blocked event thread
	 * fails the test with what that thread is doing.
	 */
	private static <T> T onEdt(Callable<T> action) throws Exception
	{
		// invokeLater queues the task behind all pending events, so by the time it returns,
		// everything queued earlier, such as a state change or a tree reload, has run too.
		FutureTask<T> task = new FutureTask<T>(action);
		SwingUtilities.invokeLater(task);
		try
		{
			return task.get(WAIT_MILLIS, TimeUnit.MILLISECONDS);
		}
		catch (ExecutionException e)
		{
			// The action's own exception is rethrown, so the test fails with the real cause and
			// not the wrapper.
			throw (Exception) e.getCause();
		}
		catch (TimeoutException e)
		{
			// Stacks are collected from threads whose names start with AWT-EventQueue, so the
			// failure shows what is holding the event thread. One such case is a modal dialog
			// opened with click instead of clickLater.
			StringBuilder trace = new StringBuilder("The event thread is blocked:\n");
			for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet())
			{
				if (entry.getKey().getName().startsWith("AWT-EventQueue"))
				{
					for (StackTraceElement element : entry.getValue())
					{
						trace.append("\tat ").append(element).append('\n');
					}
				}
			}
			throw new AssertionError(trace.toString());
		}
	}

	/** Clicks the button and waits for what it does. */
	private static void click(AbstractButton button) throws Exception
	{
		onEdt(() ->
		{
			// doClick(0) presses the button with no visible hold and runs its listeners right away
			// on the event thread, so their work is done when onEdt returns.
			button.doClick(0);
			return null;
		});
	}

	/** Clicks the button later on the event thread, for a button that opens a modal dialog. */
	private static void clickLater(AbstractButton button)
	{
		// This click is not waited for. A modal dialog's setVisible would block this queued
		// action, and onEdt would time out; the test instead finds the dialog with
		// waitForDialogWith.
		SwingUtilities.invokeLater(() -> button.doClick(0));
	}

	private static void waitUntil(String what, Callable<Boolean> condition) throws Exception
	{
		long deadline = System.currentTimeMillis() + WAIT_MILLIS;
		// The condition is checked at once and then every 100 ms. On failure the message lists the
		// stored products, since most waits here are for a service reload.
		while (!condition.call())
		{
			if (System.currentTimeMillis() > deadline)
			{
				fail("Waited in vain for " + what + "; stored products: "
					+ GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo().getProducts());
			}
			Thread.sleep(100);
		}
	}

	private static void waitOnEdtUntil(String what, Callable<Boolean> condition) throws Exception
	{
		// Each poll runs the condition on the event thread, so Swing state is read where it is
		// written. If the event thread is blocked, onEdt's own timeout fails the test with that
		// thread's stack.
		waitUntil(what, () -> onEdt(condition));
	}

	/** @return the components of the given type in the container and below */
	public static <T extends Component> List<T> findAll(Component root, Class<T> type)
	{
		// The search is depth-first, with a parent before its children in component order, so
		// get(0) is the first match in that order. shownId and several tests rely on that order.
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
		{
			found.add(type.cast(root));
		}
		if (root instanceof Container)
		{
			for (Component child : ((Container) root).getComponents())
			{
				found.addAll(findAll(child, type));
			}
		}
		return found;
	}

	/** @return the button whose text or tool tip is the given text */
	private static AbstractButton findButton(Component root, String textOrToolTip)
	{
		for (AbstractButton button : findAll(root, AbstractButton.class))
		{
			// Matching on the tool tip as well finds buttons that show only an icon. The first
			// match in findAll order wins.
			if (textOrToolTip.equals(button.getText()) || textOrToolTip.equals(button.getToolTipText()))
			{
				return button;
			}
		}
		throw new AssertionError("No button '" + textOrToolTip + "' in " + root.getClass().getSimpleName());
	}

	/** @return the table in the scroll pane with the given title */
	private static JTable findTitledTable(Component root, String title)
	{
		for (JScrollPane pane : findAll(root, JScrollPane.class))
		{
			// The two tables of the product manager differ only by the titled border of their
			// scroll pane, so that title is the key, and the viewport's view is taken to be the
			// table.
			if (pane.getBorder() instanceof TitledBorder && title.equals(((TitledBorder) pane.getBorder()).getTitle()))
			{
				return (JTable) pane.getViewport().getView();
			}
		}
		throw new AssertionError("No table '" + title + "'");
	}

	private static JTabbedPane findTabs(Component root, String tabTitle)
	{
		for (JTabbedPane tabs : findAll(root, JTabbedPane.class))
		{
			// indexOfTab gives -1 for a missing title. The first tabbed pane holding the title is
			// returned.
			if (tabs.indexOfTab(tabTitle) >= 0)
			{
				return tabs;
			}
		}
		throw new AssertionError("No tab '" + tabTitle + "'");
	}

	private static void selectTab(JTabbedPane tabs, String title) throws Exception
	{
		onEdt(() ->
		{
			tabs.setSelectedIndex(tabs.indexOfTab(title));
			return null;
		});
	}

	/** @return the showing dialog holding a component of the given type, waited for */
	private static <T extends Component> T waitForDialogWith(String what, Class<T> type, String title)
		throws Exception
	{
		// A list holds the result because the lambda cannot assign a local variable; it receives
		// the component at the moment the condition turns true.
		List<T> found = new ArrayList<T>();
		try
		{
			waitUntil(what, () ->
			{
				for (Window window : Window.getWindows())
				{
					// Only showing JDialogs count. A null title accepts any dialog, which is how
					// file choosers are found, since no title is asked for them. The first dialog
					// that qualifies supplies the component.
					if (window instanceof JDialog && window.isShowing()
						&& (title == null || title.equals(((JDialog) window).getTitle()))
						&& !findAll(window, type).isEmpty())
					{
						found.add(findAll(window, type).get(0));
						return true;
					}
				}
				return false;
			});
		}
		catch (AssertionError e)
		{
			// The failure message also names the showing dialogs and their messages, so an
			// unexpected error dialog appears in the failure.
			throw new AssertionError(e.getMessage() + "; dialogs showing: " + showingDialogs());
		}
		return found.get(0);
	}

	/** @return the titles and messages of the dialogs showing now */
	private static String showingDialogs() throws Exception
	{
		return onEdt(() ->
		{
			StringBuilder dialogs = new StringBuilder();
			for (Window window : Window.getWindows())
			{
				if (window instanceof JDialog && window.isShowing())
				{
					dialogs.append("'").append(((JDialog) window).getTitle()).append("'");
					for (JOptionPane pane : findAll(window, JOptionPane.class))
					{
						dialogs.append(": ").append(pane.getMessage());
					}
					dialogs.append("; ");
				}
			}
			return dialogs.toString();
		});
	}

	private static JDialog waitForDialog(String title) throws Exception
	{
		return waitForDialogWith("a dialog '" + title + "'", JDialog.class, title);
	}

	/** Waits for the option pane dialog with the given title, answers it, and returns its message. */
	private static Object answer(String title, Object value) throws Exception
	{
		JOptionPane pane = waitForDialogWith("a dialog '" + title + "'", JOptionPane.class, title);
		return onEdt(() ->
		{
			// Setting the value closes a dialog built by JOptionPane's show methods, which then
			// returns this value, so YES_OPTION, NO_OPTION or CLOSED_OPTION act as the matching
			// user answer. The message is returned so tests can check it.
			pane.setValue(value);
			return pane.getMessage();
		});
	}

	/** Chooses the file in the file chooser dialog, waited for. */
	private static void chooseFile(File file) throws Exception
	{
		JFileChooser chooser = waitForDialogWith("a file chooser", JFileChooser.class, null);
		onEdt(() ->
		{
			// approveSelection closes the chooser with this file selected and reports approval to
			// the code waiting on it, as an Open or Save click would.
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	/** @return the view row of the table holding the given text in any column, or -1 */
	private static int findRow(JTable table, String text) throws Exception
	{
		return onEdt(() ->
		{
			// Rows are scanned in view order and each cell is compared through String.valueOf, so
			// the row returned is a view row, which suits a sorted table.
			for (int row = 0; row < table.getRowCount(); row++)
			{
				for (int column = 0; column < table.getColumnCount(); column++)
				{
					if (text.equals(String.valueOf(table.getValueAt(row, column))))
					{
						return row;
					}
				}
			}
			return -1;
		});
	}

	private static void selectRow(JTable table, String text) throws Exception
	{
		int row = findRow(table, text);
		// Failing here gives a readable message instead of the exception that
		// setRowSelectionInterval(-1, -1) would throw.
		assertTrue("No row '" + text + "'", row >= 0);
		onEdt(() ->
		{
			table.setRowSelectionInterval(row, row);
			return null;
		});
	}

	/** Shows the plug-in in a frame, as the host shows it in a window. */
	private void show(Component plugIn) throws Exception
	{
		_frames.add(onEdt(() ->
		{
			JFrame frame = new JFrame();
			// The plug-in becomes the frame's content pane, so it must be a Container. The
			// returned frame is recorded for closeWindows.
			frame.setContentPane((Container) plugIn);
			frame.setSize(1000, 750);
			plugIn.setVisible(true);
			frame.setVisible(true);
			return frame;
		}));
	}

	/** @return "chart of N points" for the chart the component shows, or null without a chart */
	private static String describeChart(Component root)
	{
		List<ChartPanel> panels = findAll(root, ChartPanel.class);
		// null means there is nothing to describe yet, for example before the editor's chart job
		// has set a chart.
		if (panels.isEmpty() || panels.get(0).getChart() == null)
		{
			return null;
		}
		Plot plot = panels.get(0).getChart().getPlot();
		List<XYPlot> subPlots = new ArrayList<XYPlot>();
		// A combined plot has its points counted over every subplot; any other plot type besides
		// XYPlot counts as 0 points.
		if (plot instanceof CombinedDomainXYPlot)
		{
			for (Object subPlot : ((CombinedDomainXYPlot) plot).getSubplots())
			{
				subPlots.add((XYPlot) subPlot);
			}
		}
		else if (plot instanceof XYPlot)
		{
			subPlots.add((XYPlot) plot);
		}
		int points = 0;
		for (XYPlot subPlot : subPlots)
		{
			for (int i = 0; i < subPlot.getDatasetCount(); i++)
			{
				// Null datasets are skipped, and the item counts of every series in every dataset
				// are added up; for example, five ensemble members of 21 values give 105.
				for (int s = 0; subPlot.getDataset(i) != null && s < subPlot.getDataset(i).getSeriesCount(); s++)
				{
					points += subPlot.getDataset(i).getItemCount(s);
				}
			}
		}
		return "chart of " + points + " points";
	}

	private static void waitForChart(String what, Component root) throws Exception
	{
		waitOnEdtUntil(what + " to show a chart with data", () ->
		{
			String chart = describeChart(root);
			// A chart with zero points may be set before the data arrives, so the wait continues
			// until the count is not zero.
			return chart != null && !chart.equals("chart of 0 points");
		});
	}

	private static String labelTexts(Component root)
	{
		StringBuilder texts = new StringBuilder();
		for (JLabel label : findAll(root, JLabel.class))
		{
			texts.append(label.getText()).append('\n');
		}
		return texts.toString();
	}

	/** @return the text of the editor's product id field */
	private static String shownId(GraphGenEditorExplorerPlugIn editor)
	{
		// This is the first JTextField in depth-first order.
		return findAll(editor, JTextField.class).get(0).getText();
	}

	// ************************** J7: the tree **************************

	private static List<String> childrenOf(TreeNode node)
	{
		List<String> children = new ArrayList<String>();
		for (int i = 0; i < node.getChildCount(); i++)
		{
			children.add(node.getChildAt(i).toString());
		}
		return children;
	}

	/** @return the node of the segment or, given a product id, of that product in it; or null */
	private static DefaultMutableTreeNode findNode(JTree tree, String segmentNode, String productId)
	{
		// The root's children are segment nodes and their children are product nodes. Both are
		// matched by their text, so a node's text has to equal the id.
		for (Object segment : Collections.list(((TreeNode) tree.getModel().getRoot()).children()))
		{
			if (segment.toString().equals(segmentNode))
			{
				if (productId == null)
				{
					return (DefaultMutableTreeNode) segment;
				}
				for (Object product : Collections.list(((TreeNode) segment).children()))
				{
					if (product.toString().equals(productId))
					{
						return (DefaultMutableTreeNode) product;
					}
				}
			}
		}
		return null;
	}

	private JTree showTree() throws Exception
	{
		GraphGenTreeExplorerPlugIn plugIn = onEdt(() ->
		{
			GraphGenTreeExplorerPlugIn tree = new GraphGenTreeExplorerPlugIn();
			// The plug-in is both made and run on the event thread, with null arguments, as the
			// other plug-ins are.
			tree.run(null, null);
			return tree;
		});
		show(plugIn);
		return findAll(plugIn, JTree.class).get(0);
	}

	private static void selectInTree(JTree tree, String segmentNode, String productId) throws Exception
	{
		onEdt(() ->
		{
			// Setting the selection path acts like a user selecting the node, so the tree's
			// selection listeners run; the viewer test depends on that.
			tree.setSelectionPath(new TreePath(findNode(tree, segmentNode, productId).getPath()));
			return null;
		});
	}

	private static void waitUntilListed(JTree tree, String segmentId, String productId, boolean listed)
		throws Exception
	{
		// Both must agree: the service's preloaded info and the tree, which is rebuilt after the
		// reload. With listed false, the wait is for the product to leave both.
		waitOnEdtUntil(productId + " of " + segmentId + (listed ? "" : " no longer") + " stored and in the tree",
			() -> isStored(productId, segmentId) == listed && (findNode(tree, segmentId, productId) != null) == listed);
	}

	@Test
	public void treeListsTemplatesAndProductsAndRenamesMovesAndDeletesThem() throws Exception
	{
		// A product of its own in SEG2 lets the test rename, move and delete it without touching
		// the shared products.
		store("treeProd", OTHER_SEGMENT, "LOC2", "QIN");
		JTree tree = showTree();
		// The segment nodes must appear in exactly this order: templates, all segments, SEG1,
		// SEG2.
		assertEquals(Arrays.asList("templates", ALL, SEGMENT, OTHER_SEGMENT),
			childrenOf((TreeNode) tree.getModel().getRoot()));
		assertTrue(childrenOf(findNode(tree, "templates", null)).contains("tmplA"));
		assertTrue(childrenOf(findNode(tree, ALL, null)).contains("flowAll"));
		assertTrue(childrenOf(findNode(tree, SEGMENT, null)).contains("stageA"));
		assertTrue(childrenOf(findNode(tree, OTHER_SEGMENT, null)).contains("treeProd"));

		// Renamed in place, it is stored under the new id.
		onEdt(() ->
		{
			TreePath path = new TreePath(findNode(tree, OTHER_SEGMENT, "treeProd").getPath());
			((DefaultTreeModel) tree.getModel()).valueForPathChanged(path, "treeProd2");
			return null;
		});
		waitUntilListed(tree, OTHER_SEGMENT, "treeProd2", true);
		waitUntilListed(tree, OTHER_SEGMENT, "treeProd", false);
		// The stored parameters themselves must carry the new identifier, not just the listing.
		assertEquals("treeProd2", GraphGenFewsPiServiceProvider.retrieveProductParametersFromCHPSDB(OTHER_SEGMENT,
			"treeProd2").getProductIdentifier());

		// Dropped on another segment with the move action, it moves there.
		onEdt(() ->
		{
			GraphGenTreeExplorerPlugIn plugIn = (GraphGenTreeExplorerPlugIn) SwingUtilities.getAncestorOfClass(
				GraphGenTreeExplorerPlugIn.class, tree);
			// The drop handler is called directly with ACTION_MOVE, skipping the drag gesture,
			// which could not be driven on a display without a user.
			plugIn.dropRequested(new TreeNode[] {findNode(tree, OTHER_SEGMENT, "treeProd2")},
				findNode(tree, SEGMENT, null), DnDConstants.ACTION_MOVE);
			return null;
		});
		waitUntilListed(tree, SEGMENT, "treeProd2", true);
		waitUntilListed(tree, OTHER_SEGMENT, "treeProd2", false);

		// The delete key, once confirmed, deletes the selected product.
		selectInTree(tree, SEGMENT, "treeProd2");
		// The key event is dispatched later because its handler opens a modal confirmation, which
		// answer then closes with Yes.
		SwingUtilities.invokeLater(() -> tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_RELEASED,
			System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
		answer("Confirm Delete", JOptionPane.YES_OPTION);
		waitUntilListed(tree, SEGMENT, "treeProd2", false);
	}

	@Test
	public void treeRootCannotBeRenamed() throws Exception
	{
		JTree tree = showTree();
		onEdt(() ->
		{
			// Starting and at once stopping an edit commits the current editor value, so the
			// assertion checks that the root keeps its text through a commit.
			tree.startEditingAtPath(new TreePath(tree.getModel().getRoot()));
			tree.stopEditing();
			return null;
		});
		assertEquals("GraphGen Products", tree.getModel().getRoot().toString());
	}

	// ************************** J8: the product manager **************************

	@Test
	public void productManagerExportsRemovesAndImportsProductsKeepingThem() throws Exception
	{
		GraphicsGeneratorProductParameters original = store("expProd", SEGMENT, "LOC1", "STG");
		JTree tree = showTree();
		// clickLater is needed because the manager is a modal dialog.
		clickLater(findButton(SwingUtilities.getAncestorOfClass(GraphGenTreeExplorerPlugIn.class, tree), "Manage Products"));
		JDialog manager = waitForDialog("Product and Template Manager");
		JTable products = findTitledTable(manager, "List of Products Found");
		assertTrue(findRow(findTitledTable(manager, "List of Templates Found"), "tmplA") >= 0);

		// The selected product is exported; the name gets its .xml.
		selectRow(products, "expProd");
		clickLater(findButton(manager, "Export"));
		answer("Export Selected Only Confirmation", JOptionPane.YES_OPTION);
		// The name is given without an extension, and the written file is expected at
		// exported.xml.
		chooseFile(new File(_folder.getRoot(), "exported"));
		File written = new File(_folder.getRoot(), "exported.xml");
		// The file can exist before it is complete, so the wait continues until it ends with the
		// closing products tag.
		waitUntil("the export file", () -> written.exists()
			&& FileUtils.readFileToString(written, StandardCharsets.UTF_8).trim().endsWith("</products>"));
		String content = FileUtils.readFileToString(written, StandardCharsets.UTF_8);
		assertTrue(content, content.contains("expProd"));
		// Yes to "Export Selected Only" writes just the selected product, so stageA must be
		// absent.
		assertFalse(content, content.contains("stageA"));

		// Removed once confirmed.
		selectRow(products, "expProd");
		clickLater(findButton(manager, "Remove"));
		answer("Confirm Delete", JOptionPane.YES_OPTION);
		waitUntil("the product removed", () -> !isStored("expProd", SEGMENT) && findRow(products, "expProd") < 0);

		// Imported again, it is back as it was.
		clickLater(findButton(manager, "Import"));
		chooseFile(written);
		waitUntil("the product imported", () -> isStored("expProd", SEGMENT) && findRow(products, "expProd") >= 0);
		// After the round trip through export, removal and import, the stored parameters must
		// equal the ones first stored.
		assertEquals(original, GraphGenFewsPiServiceProvider.retrieveProductParametersFromCHPSDB(SEGMENT, "expProd"));
	}

	// ************************** J9: the editor **************************

	private GraphGenEditorExplorerPlugIn showEditor(GraphicsGeneratorProductParameters parameters) throws Exception
	{
		GraphGenEditorExplorerPlugIn editor = onEdt(() ->
		{
			// null gives an empty editor; otherwise the editor starts from the given parameters.
			GraphGenEditorExplorerPlugIn made = parameters == null ? new GraphGenEditorExplorerPlugIn()
				: new GraphGenEditorExplorerPlugIn(parameters);
			made.run(null, null);
			return made;
		});
		// Registered so that closeWindows disposes of it as the host would.
		_plugIns.add(editor);
		show(editor);
		return editor;
	}

	/** @return the editor's Run button: the one button below the tabs with a text */
	private static AbstractButton findRunButton(GraphGenEditorExplorerPlugIn editor)
	{
		JTabbedPane tabs = findTabs(editor, "Input Series");
		// Two parents up from the tabs is the panel holding both the tabs and the buttons below
		// them. The first button with text that is not inside the tabs is taken to be Run.
		for (AbstractButton button : findAll(tabs.getParent().getParent(), AbstractButton.class))
		{
			if (!SwingUtilities.isDescendingFrom(button, tabs) && button.getText() != null
				&& !button.getText().isEmpty())
			{
				return button;
			}
		}
		throw new AssertionError("No Run button");
	}

	@Test
	public void editorBuiltFromAProductXmlShowsItsTabsAndBuildsItsChart() throws Exception
	{
		// The product goes through the XML writer and back through the reading handler, so the
		// editor receives parameters exactly as read from XML.
		String xml = XMLTools.writeXMLStringFromXMLWriter(createProduct("xmlProd", "LOC2", "QIN"));
		GraphicsGeneratorProductParameters parameters = new GraphicsGeneratorProductParameters();
		new GenericXMLReadingHandler(parameters).readXMLFromString(xml);
		GraphGenEditorExplorerPlugIn editor = showEditor(parameters);

		JTabbedPane tabs = findTabs(editor, "Input Series");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++)
		{
			titles.add(tabs.getTitleAt(i));
		}
		assertEquals(Arrays.asList("Templates", "Input Series", "Chart Series", "Appearance", "Output"), titles);
		assertEquals("xmlProd", shownId(editor));
		waitForChart("the editor", editor);
		// The product selects LOC2 QIN, which charts as the five-member ensemble of 105 points.
		assertEquals(ENSEMBLE_CHART, onEdt(() -> describeChart(editor)));
	}

	@Test
	public void appearanceTreeKeepsTheSelectedLegendInTheRebuiltTree() throws Exception
	{
		GraphGenEditorExplorerPlugIn editor = showEditor(createProduct("appProd", "LOC1", "STG"));
		waitForChart("the editor", editor);
		JTabbedPane tabs = findTabs(editor, "Appearance");
		selectTab(tabs, "Appearance");
		JTree tree = findAll(tabs.getSelectedComponent(), JTree.class).get(0);
		onEdt(() ->
		{
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			// The Legend node is chosen by its position among the root's children.
			tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(childrenOf(root).indexOf(
				"Legend"))).getPath()));
			return null;
		});

		// Coming back to the tab rebuilds the tree; the legend stays selected as a row of it.
		selectTab(tabs, "Output");
		selectTab(tabs, "Appearance");
		// The path prints as its nodes, so the rebuilt tree must hold the root "Parameters" with
		// its "Legend" child selected. A row of 0 or more shows the path is visible and not
		// collapsed away.
		assertEquals("[Parameters, Legend]", onEdt(() -> String.valueOf(tree.getSelectionPath())));
		assertTrue(onEdt(() -> tree.getRowForPath(tree.getSelectionPath()) >= 0));
	}

	@Test
	public void editorNewProviderGetsItsRequiredParametersAndShowsItsOptions() throws Exception
	{
		GraphGenEditorExplorerPlugIn editor = showEditor(null);
		selectTab(findTabs(editor, "Input Series"), "Input Series");
		// click waits until the listener has run, so the provider list is already filled when the
		// next line reads it.
		click(findButton(editor, "New Provider"));
		List<InputSeriesProviderParameters> providers = editor.getProductParameters().getTemplateParameters()
			.getInputSeriesProviderParameters();
		assertEquals(1, providers.size());
		// The names are sorted, so the order in which the provider adds its required parameters
		// does not matter.
		assertEquals(Arrays.asList("filterId", "locationId", "parameterId"),
			onEdt(() -> providers.get(0).getParameterNames().stream().sorted().toList()));
		assertFalse(onEdt(() -> findAll(editor, SelectTimeSeriesInputSeriesProviderPanel.class).isEmpty()));
	}

	@Test
	public void selectionPanelShowsTheAvailableColumnsOfTheBoxesItsSelectionChecks() throws Exception
	{
		// Built as the Chart Series tab builds it, for a selection of location and parameter.
		ChartSeriesParameters series = createProduct("panelProd", "LOC1", "STG").getTemplateParameters()
			.getChartSeriesParameters().get(0);
		TimeSeriesSelectionPanel panel = onEdt(() -> new TimeSeriesSelectionPanel(GraphGenArgumentsProcessor
			.createEmpty(), new TimeSeriesArrays(DefaultTimeSeriesHeader.class, 1), series));
		// The available table: its add column, location and parameter.
		assertEquals(Integer.valueOf(3), onEdt(() -> findAll(panel, JTable.class).get(1).getColumnCount()));
	}

	@Test
	public void fileOutputPanelStoresTheEditedNameUnderItsParameter() throws Exception
	{
		OutputGeneratorParameters parameters = new OutputGeneratorParameters();
		parameters.addParameter("tableFile", "old.txt");
		GeneralFileOutputGeneratorPanel panel = onEdt(() -> new GeneralFileOutputGeneratorPanel(
			GraphGenArgumentsProcessor.createEmpty(), "tableFile", parameters));
		onEdt(() ->
		{
			JTextField field = findAll(panel, JTextField.class).get(0);
			field.setText("new.txt");
			// postActionEvent fires the field's action listeners as Enter would, and that is where
			// the panel stores the text into the tableFile parameter.
			field.postActionEvent();
			return null;
		});
		assertEquals("new.txt", parameters.getParameterWithName("tableFile").getValue());
	}

	@Test
	public void editorMakesAProductThroughItsTabsRunsSavesItAndGeneratesItsOutput() throws Exception
	{
		GraphGenEditorExplorerPlugIn editor = showEditor(null);
		JTabbedPane tabs = findTabs(editor, "Input Series");
		ProductTemplateParameters made = editor.getProductParameters().getTemplateParameters();

		// Input series: one provider per filter, location and parameter selected in the explorer
		// (the stand-in's settings: FILTER1; LOC1, LOC2; STG, QIN).
		selectTab(tabs, "Input Series");
		// Four providers come from one filter times two locations times two parameters.
		click(findButton(editor, "Add from Data Viewer"));
		assertEquals(4, made.getInputSeriesProviderParameters().size());
		assertEquals("SelectTimeSeries", made.getInputSeriesProviderParameters().get(0).getProviderClassName());

		// Chart series: a new calculator charting all available series, run.
		selectTab(tabs, "Chart Series");
		click(findButton(editor, "New Calculator"));
		click(findButton(editor, "All Available"));
		assertEquals(1, made.getChartSeriesParameters().size());
		assertFalse(made.getChartSeriesParameters().get(0).getTSSelectionParameters().isEmpty());
		// Run builds the chart from the chart series, so the chart appears only once series exist.
		click(findRunButton(editor));
		waitForChart("the editor", editor);

		// Output: an image generator, generating into a chosen file.
		selectTab(tabs, "Output");
		click(findButton(editor, "New Output Generator"));
		JComboBox<?> generators = findAll(tabs.getSelectedComponent(), JComboBox.class).get(0);
		onEdt(() ->
		{
			generators.setSelectedItem("Image");
			return null;
		});
		assertEquals("Image", editor.getProductParameters().getOutputGeneratorParameters().get(0)
			.getOutputGeneratorName());
		File image = new File(_folder.getRoot(), "made.png");
		clickLater(findButton(editor, "Generate Output"));
		// Closing the file name question cancels the generation, so no dialog may follow.
		// Answering No next time leads to the file chooser.
		answer("File Name?", JOptionPane.CLOSED_OPTION);
		assertEquals("", showingDialogs());
		clickLater(findButton(editor, "Generate Output"));
		answer("File Name?", JOptionPane.NO_OPTION);
		chooseFile(image);
		// answer returns the dialog's message, so the success text, including the chosen path, is
		// checked.
		assertEquals("Output file " + image.getAbsolutePath() + " generated.",
			answer("Successfully Generated Output", JOptionPane.OK_OPTION));
		assertTrue(image.length() > 0);

		// Saved as a product of SEG1.
		clickLater(findButton(editor, "Save as Product"));
		JDialog saveDialog = waitForDialog("Save Product");
		onEdt(() ->
		{
			List<JTextField> fields = findAll(saveDialog, JTextField.class);
			fields.get(0).setText("madeProd");
			findAll(saveDialog, JComboBox.class).get(0).setSelectedItem(SEGMENT);
			// The last text field of the save dialog is the description; the first is the product
			// id.
			fields.get(fields.size() - 1).setText("Made in the editor");
			return null;
		});
		click(findButton(saveDialog, "Save"));
		String message = (String) answer("Save Successful", JOptionPane.OK_OPTION);
		assertTrue(message, message.startsWith("Successfully saved product with product id 'madeProd'"));
		assertTrue(isStored("madeProd", SEGMENT));
		GraphicsGeneratorProductParameters saved = GraphGenFewsPiServiceProvider.retrieveProductParametersFromCHPSDB(
			SEGMENT, "madeProd");
		assertEquals("madeProd", saved.getProductIdentifier());
		// The saved template must equal the one built up in the tabs, and the editor must show the
		// saved id.
		assertEquals(made, saved.getTemplateParameters());
		assertEquals("Image", saved.getOutputGeneratorParameters().get(0).getOutputGeneratorName());
		assertEquals("madeProd", shownId(editor));
	}

	@Test
	public void productManagerAsksForARowAndOpensTheChosenProductInTheEditor() throws Exception
	{
		GraphGenEditorExplorerPlugIn editor = showEditor(null);
		clickLater(findButton(editor, "Load Product or Template"));
		JDialog manager = waitForDialog("Product and Template Manager");
		JTable products = findTitledTable(manager, "List of Products Found");
		JTable templates = findTitledTable(manager, "List of Templates Found");
		onEdt(() ->
		{
			// Both selections are cleared so that Open finds no row in either table, the case it
			// refuses.
			products.clearSelection();
			templates.clearSelection();
			return null;
		});

		// The checked mistake: nothing selected.
		clickLater(findButton(manager, "Open"));
		assertEquals("A row must be selected in either table to open a product.",
			answer("Open Product Error!", JOptionPane.OK_OPTION));
		// After the error the manager stays open for another choice.
		assertTrue(manager.isShowing());

		selectRow(products, "stageA");
		clickLater(findButton(manager, "Open"));
		waitOnEdtUntil("the editor to show the opened product", () -> "stageA".equals(shownId(editor)));
		assertFalse(manager.isShowing());
		// Opening stageA from the manager makes the editor edit it as the SEG1 product.
		assertTrue(editor.isEditingProduct(new ProductInfo("stageA", SEGMENT)));
		assertEquals(createProduct("stageA", "LOC1", "STG").getTemplateParameters(),
			editor.getProductParameters().getTemplateParameters());
		waitForChart("the editor", editor);
	}

	@Test
	public void editorChartSeriesFollowTheListSelectedByKeysAndRemovals() throws Exception
	{
		GraphGenEditorExplorerPlugIn editor = showEditor(null);
		selectTab(findTabs(editor, "Input Series"), "Chart Series");
		CalculatorListPanel list = findAll(editor, CalculatorListPanel.class).get(0);
		ChartSeriesDefinitionPanel definition = findAll(editor, ChartSeriesDefinitionPanel.class).get(0);
		// After three calculators are added, the last one added, index 2, is the active series.
		for (int i = 0; i < 3; i++)
		{
			click(findButton(list, "New Calculator"));
		}
		JTable table = findAll(list, JTable.class).get(0);
		// Element 2 of the definition panel's pane status is read as the index of the active
		// series.
		Callable<Object> activeIndex = () -> ((List<?>) definition.getPaneStatus()).get(2);
		assertEquals(2, onEdt(activeIndex));

		// The up key twice, from the last row added to the first: no move up from there.
		onEdt(() ->
		{
			for (int i = 0; i < 2; i++)
			{
				// The table's own up-arrow action is run directly, as the key binding would run
				// it.
				table.getActionMap().get("selectPreviousRow").actionPerformed(
					new ActionEvent(table, ActionEvent.ACTION_PERFORMED, null));
			}
			return null;
		});
		assertEquals(0, onEdt(activeIndex));
		assertFalse(findButton(list, "Move Item(s) Up").isEnabled());

		// The last series active, the first removed: the same series stays active.
		onEdt(() ->
		{
			table.changeSelection(2, 0, false, false);
			// With the last series active, removing the first shifts it from index 2 to 1.
			definition.removeCalculator(0);
			return null;
		});
		assertEquals(1, onEdt(activeIndex));
	}

	@Test
	public void editorRemovesTheChartSeriesOfAProductWhoseInputFailsToLoad() throws Exception
	{
		GraphicsGeneratorProductParameters product = createProduct("failProd", "LOC1", "STG");
		InputSeriesProviderParameters missing = new InputSeriesProviderParameters("PiTimeSeries");
		missing.addParameter("timeSeriesXMLFile", new File(_folder.getRoot(), "missing.xml").getPath());
		// The segment provider is swapped for one reading a file that is never created, so the
		// product's input cannot load.
		product.getTemplateParameters().getInputSeriesProviderParameters().set(0, missing);
		GraphGenEditorExplorerPlugIn editor = showEditor(product);
		selectTab(findTabs(editor, "Input Series"), "Chart Series");
		CalculatorListPanel list = findAll(editor, CalculatorListPanel.class).get(0);
		JTable table = findAll(list, JTable.class).get(0);
		onEdt(() ->
		{
			table.changeSelection(0, 0, false, false);
			// No computation has succeeded, so the chosen axis and subplot are kept as overrides.
			CalculatorPanel calculator = findAll(editor, CalculatorPanel.class).get(0);
			// The combo whose second item is "right" chooses the y axis, and index 1 picks the
			// right axis. The first spinner is set to subplot 1.
			findAll(calculator, JComboBox.class).stream().filter(box -> "right".equals(box.getItemAt(1))).findFirst()
				.get().setSelectedIndex(1);
			findAll(calculator, JSpinner.class).get(0).setValue(1);
			DataSourceDrawingParameters source = editor.getProductParameters().getTemplateParameters()
				.getChartDrawingParameters().getDataSourceParameters(0);
			assertEquals(Integer.valueOf(1), source.getYAxisIndex());
			assertEquals(Integer.valueOf(1), source.getSubPlotIndex());
			// Deleting row 0 must remove both the chart series and its data source parameters,
			// leaving none of either and an empty table.
			list.processDeleteAction(table, 0);
			return null;
		});
		ProductTemplateParameters template = editor.getProductParameters().getTemplateParameters();
		assertEquals(0, template.getChartSeriesParameters().size());
		assertEquals(0, template.getChartDrawingParameters().getDataSourceParameters().size());
		assertEquals(Integer.valueOf(0), onEdt(() -> table.getRowCount()));
	}

	@Test
	public void appearanceStatusOfAProductWithoutAChartHasNoExpandedPaths() throws Exception
	{
		GraphGenEditorExplorerPlugIn editor = showEditor(null);
		selectTab(findTabs(editor, "Appearance"), "Appearance");
		AppearanceModifierPanel appearance = findAll(editor, AppearanceModifierPanel.class).get(0);
		// Element 3 of the appearance pane status holds the expanded tree paths, which are empty
		// when there is no chart.
		assertEquals(Collections.emptyList(), onEdt(() -> ((List<?>) appearance.getPaneStatus()).get(3)));
	}

	// ************************** J10, J11: thumbnails and viewer **************************

	/** @return the list of built thumbnails, waited for */
	private JList<?> showThumbnails() throws Exception
	{
		GraphGenThumbnailExplorerPlugIn thumbnails = onEdt(() ->
		{
			GraphGenThumbnailExplorerPlugIn made = new GraphGenThumbnailExplorerPlugIn();
			made.run(null, null);
			return made;
		});
		show(thumbnails);
		// The wait also requires Refresh Thumbnails to be enabled again, which is taken to mean
		// the build has finished.
		waitOnEdtUntil("the thumbnails to be built", () -> !findAll(thumbnails, JList.class).isEmpty()
			&& findAll(thumbnails, JList.class).get(0).getModel().getSize() > 0
			&& findButton(thumbnails, "Refresh Thumbnails").isEnabled());
		return onEdt(() -> findAll(thumbnails, JList.class).get(0));
	}

	/** @return the product the conductor then has selected for viewing */
	private static ProductInfo selectThumbnail(JList<?> list, int index) throws Exception
	{
		return onEdt(() ->
		{
			list.setSelectedIndex(index);
			// Selecting a thumbnail sets the conductor's product for viewing in the same event, so
			// it can be read straight away.
			return GraphGenConductor.GLOBAL_CONDUCTOR.getProductSelectedForViewing();
		});
	}

	private GraphGenViewerExplorerPlugIn showViewer() throws Exception
	{
		GraphGenViewerExplorerPlugIn viewer = onEdt(() ->
		{
			GraphGenViewerExplorerPlugIn made = new GraphGenViewerExplorerPlugIn();
			made.run(null, null);
			return made;
		});
		_plugIns.add(viewer);
		show(viewer);
		return viewer;
	}

	@Test
	public void thumbnailsShowTheProductsOfTheActiveSegmentAndOpenAViewerOfTheSelectedOne() throws Exception
	{
		JList<?> list = showThumbnails();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getModel().getSize(); i++)
		{
			ProductInfo product = selectThumbnail(list, i);
			shown.add(product.getSegmentId() + "/" + product.getProductId());
		}
		// Those for all segments first, then those of the active segment, each by id.
		List<String> expected = new ArrayList<String>();
		// The expected order is all-segment products sorted by id, then SEG1 products sorted by
		// id. SEG2 products must not appear.
		for (String segmentId : Arrays.asList(ALL, SEGMENT))
		{
			List<String> ids = new ArrayList<String>();
			for (ProductInfo product : GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo()
				.retrieveAllProductsForSegment(segmentId))
			{
				ids.add(segmentId + "/" + product.getProductId());
			}
			Collections.sort(ids);
			expected.addAll(ids);
		}
		assertEquals(expected, shown);
		assertTrue(shown.contains(ALL + "/flowAll"));
		assertTrue(shown.contains(SEGMENT + "/stageA"));

		// A viewer opened on the selected thumbnail shows that product.
		assertEquals("stageA", selectThumbnail(list, shown.indexOf(SEGMENT + "/stageA")).getProductId());
		// A viewer made now picks up the conductor's current selection, which is stageA.
		GraphGenViewerExplorerPlugIn viewer = showViewer();
		assertTrue(viewer.isViewingProduct(new ProductInfo("stageA", SEGMENT)));
		waitForChart("the viewer", viewer);
		// A viewer label names where the shown product was selected.
		assertTrue(labelTexts(viewer), labelTexts(viewer).contains("Source: thumbnails"));
	}

	@Test
	public void viewerShowsTheTreeSelectionAndStaysLockedUntilUnlocked() throws Exception
	{
		JTree tree = showTree();
		selectInTree(tree, SEGMENT, "stageA");
		GraphGenViewerExplorerPlugIn viewer = showViewer();
		assertTrue(viewer.isViewingProduct(new ProductInfo("stageA", SEGMENT)));
		waitForChart("the viewer", viewer);
		assertTrue(labelTexts(viewer), labelTexts(viewer).contains("Source: tree"));

		// Locked, as it starts, it keeps its product when another is selected.
		selectInTree(tree, ALL, "flowAll");
		// The viewer starts locked, so selecting another product in the tree leaves it on stageA.
		assertTrue(viewer.isViewingProduct(new ProductInfo("stageA", SEGMENT)));

		// Unlocked, it shows the selection and follows the next one.
		click(findButton(viewer, "Lock/Unlock Viewer"));
		// Unlocking at once takes the current selection, flowAll, and from then on it follows each
		// new selection.
		assertTrue(viewer.isViewingProduct(new ProductInfo("flowAll", ALL)));
		waitOnEdtUntil("the viewer to show the ensemble of flowAll", () -> ENSEMBLE_CHART.equals(describeChart(viewer)));
		selectInTree(tree, SEGMENT, "stageA");
		assertTrue(viewer.isViewingProduct(new ProductInfo("stageA", SEGMENT)));
	}

	@Test
	public void viewerJobWithoutAProductReportsItsFailure() throws Exception
	{
		// With no product and the job run on this thread, the failure reaches the listeners as an
		// exception carrying this message.
		RefreshViewerJob job = new RefreshViewerJob(null, null, null);
		List<String> failures = new ArrayList<String>();
		job.addListener(new JobListener()
		{
			@Override
			public void processJobFailure(Exception exc, GenericJob theJob, boolean displayMessage)
			{
				failures.add(exc.getMessage());
			}

			@Override
			public void processSuccessfulJobCompletion(GenericJob theJob)
			{
			}
		});
		job.run();
		assertEquals(Arrays.asList("Failed to build product: No product selected for viewing."), failures);
	}

	// ************************** J12: default settings **************************

	/** @return the settings data set as stored in the service */
	private static String storedSettings() throws Exception
	{
		FewsPiService service = GraphGenFewsPiServiceProvider.getDefaultService();
		// The settings data set is the one whose description matches. An empty string comes back
		// when there is none, so the contains checks in the wait fail and the polling goes on.
		for (String id : service.getAllDataSetsIdsForNode("GraphGen", "GraphGen"))
		{
			if ("Default settings to be used in Graphics Generator.".equals(service.getDescription(id, "GraphGen")))
			{
				return new String(service.getDataSet(id, "GraphGen"), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	@Test
	public void defaultArgumentOfTheActiveSegmentIsAddedAndSaved() throws Exception
	{
		JList<?> thumbnails = showThumbnails();
		clickLater(findButton(SwingUtilities.getAncestorOfClass(GraphGenThumbnailExplorerPlugIn.class, thumbnails),
			"Change Default Settings"));
		JDialog settingsDialog = waitForDialog("Modify Settings for Segment " + SEGMENT);
		assertNotNull(findTabs(settingsDialog, "Products Visible as Thumbnails"));

		// Sorted by name, the table shows the added argument as well.
		JTable arguments = findAll(settingsDialog, JTable.class).get(0);
		onEdt(() ->
		{
			// Sorting on column 1 means the added row is found by its view position, which is what
			// findRow returns.
			arguments.getRowSorter().toggleSortOrder(1);
			return null;
		});
		clickLater(findButton(settingsDialog, "Add Argument"));
		// The combo for the name sits in the dialog titled "Specify Argument Name", which OK then
		// closes.
		JComboBox<?> name = waitForDialogWith("the argument name", JComboBox.class, "Specify Argument Name");
		onEdt(() ->
		{
			name.setSelectedItem("floodLevel");
			return null;
		});
		answer("Specify Argument Name", JOptionPane.OK_OPTION);
		waitUntil("the argument listed", () -> findRow(arguments, "floodLevel") >= 0);
		int row = findRow(arguments, "floodLevel");
		onEdt(() ->
		{
			// Column 2 holds the argument's value.
			arguments.setValueAt("4.5", row, 2);
			return null;
		});
		// OK on the settings dialog saves the settings to the service.
		answer("Modify Settings for Segment " + SEGMENT, JOptionPane.OK_OPTION);
		waitUntil("the settings saved with the argument", () -> storedSettings().contains("floodLevel")
			&& storedSettings().contains("4.5"));
		assertEquals("4.5", GraphGenSettingsController.getGlobalGraphGenSettings().getSegmentSettingsList()
			.getSegmentSettings(SEGMENT).getDefaultArguments().getParameterWithName("floodLevel").getValue());
	}

	// ************************** Shared screen parts **************************

	@Test
	public void argumentFieldsGetTheirFocusListenersBackWhenThePopupIsDismissed() throws Exception
	{
		// Both field kinds share one empty processor; only their popup and focus behaviour is
		// under test.
		ArgumentsProcessor processor = new DefaultArgumentsProcessor(new UniqueGenericParameterList(),
			new ProductSpecificArguments());
		JPanel panel = new JPanel();
		panel.add(new ArgumentInsertingTextField(processor, "abc"));
		panel.add(new ArgumentInsertingTextArea(processor, "abc"));
		show(panel);
		for (JTextComponent text : findAll(panel, JTextComponent.class))
		{
			List<FocusListener> before = Arrays.asList(text.getFocusListeners());
			List<FocusListener> after = onEdt(() ->
			{
				// A right press flagged as a popup trigger opens the argument popup, and while it
				// shows the field has no focus listeners.
				text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_PRESSED, 0L, 0, 2, 2, 1, true,
					MouseEvent.BUTTON3));
				assertEquals(0, text.getFocusListeners().length);
				// What Escape or a click elsewhere does to the popup.
				MenuSelectionManager.defaultManager().clearSelectedPath();
				return Arrays.asList(text.getFocusListeners());
			});
			// Once the popup is dismissed, the same listeners must be back, in the same order.
			assertEquals(text.getClass().getSimpleName(), before, after);
		}
	}

	@Test
	public void argumentFieldKeepsTheCaretAfterAChosenArgument() throws Exception
	{
		ArgumentInsertingTextField field = new ArgumentInsertingTextField(new DefaultArgumentsProcessor(
			new UniqueGenericParameterList(), new ProductSpecificArguments()), "abcd");
		JPanel panel = new JPanel();
		panel.add(field);
		show(panel);
		onEdt(() -> field.requestFocusInWindow());
		// requestFocusInWindow only asks for the focus, so the test waits until the field actually
		// owns it.
		waitOnEdtUntil("the field focused", () -> field.isFocusOwner());
		onEdt(() ->
		{
			field.setCaretPosition(2);
			field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, 0L, 0, 2, 2, 1, true,
				MouseEvent.BUTTON3));
			return null;
		});
		waitOnEdtUntil("the popup holding the focus", () -> !field.isFocusOwner());
		String chosen = onEdt(() ->
		{
			// The first element of the selected path is the open popup; its first menu's first
			// item is the argument chosen.
			JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			JMenuItem item = ((JMenu) popup.getComponent(0)).getItem(0);
			// What a click on the item does: the popup closes, then the item acts.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			item.doClick(0);
			// The inserted text is the item's name between @ signs.
			return "@" + item.getText() + "@";
		});
		// Focus comes back to the field from the closed popup.
		waitOnEdtUntil("the field focused again", () -> field.isFocusOwner());
		// The argument goes in at caret 2. For example, "@x@" makes "ab@x@cd" with nothing
		// selected and the caret at 5, just after the insert.
		assertEquals("ab" + chosen + "cd", onEdt(() -> field.getText()));
		assertNull(onEdt(() -> field.getSelectedText()));
		assertEquals(Integer.valueOf(2 + chosen.length()), onEdt(() -> field.getCaretPosition()));
	}

	@Test
	public void globalChooserAsksBeforeSavingOverAnExistingFile() throws Exception
	{
		File existing = _folder.newFile("existing.xml");
		// saveFile shows a modal chooser, so it runs on the event thread inside a FutureTask while
		// this thread picks the file and answers.
		FutureTask<File> saving = new FutureTask<File>(() -> new HGlobalFileChooser(_folder.getRoot().getPath())
			.saveFile(null));
		SwingUtilities.invokeLater(saving);
		chooseFile(existing);
		answer("Confirm to save", JOptionPane.NO_OPTION);
		// No to overwriting an existing file makes saveFile return null.
		assertNull(saving.get(WAIT_MILLIS, TimeUnit.MILLISECONDS));
	}

	/** A model of one add label; each add appends a row. */
	private static class AddingTableModel extends DefaultTableModel implements AddDeleteRowTableModel
	{
		private static final long serialVersionUID = 1L;

		private AddingTableModel()
		{
			// The model starts with one row holding an add icon label, under the column "Add".
			super(new Object[][] {{TableTools.createAddIconLabel("Add")}}, new Object[] {"Add"});
		}

		@Override
		public void addRow()
		{
			addRow(new Object[] {"added"});
		}

		@Override
		public void deleteRow(int row, int[] selectedModelRows)
		{
		}
	}

	@Test
	public void genericTableGivenAnotherAddDeleteModelAddsOneRowPerClick() throws Exception
	{
		AddingTableModel model = new AddingTableModel();
		int rows = onEdt(() ->
		{
			// The table is built with one model and then given another, so adding has to follow
			// setModel. A press at (2, 2) hits row 0 and must add one row: 1 becomes 2.
			GenericTable<Object> table = new GenericTable<Object>(new AddingTableModel());
			table.setModel(model);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0L, 0, 2, 2, 1, false,
				MouseEvent.BUTTON1));
			return model.getRowCount();
		});
		assertEquals(2, rows);
	}

	@Test
	public void tableToolTipOfASortedRowIsThatRowsValue() throws Exception
	{
		String tip = onEdt(() ->
		{
			ToolTipJTable table = new ToolTipJTable(new DefaultTableModel(new Object[][] {{"b"}, {"a"}},
				new Object[] {"name"}));
			table.setAutoCreateRowSorter(true);
			table.getRowSorter().toggleSortOrder(0);
			// Point (2, 2) is view row 0. After the ascending sort that row is "a", while model
			// row 0 is "b".
			return table.getToolTipText(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0L, 0, 2, 2, 0, false));
		});
		assertEquals("a", tip);
	}

	@Test
	public void jobMonitorDialogWithoutAJobIsShownAndHidden() throws Exception
	{
		String shown = onEdt(() ->
		{
			// The dialog has a null owner and no job attached.
			HJobMonitorDialog dialog = new HJobMonitorDialog(null, "No job", false);
			dialog.setVisible(true);
			String visible = dialog.isVisible() + " ";
			dialog.setVisible(false);
			dialog.dispose();
			return visible + dialog.isVisible();
		});
		assertEquals("true false", shown);
	}

	@Test
	public void removedLoggerAppenderGetsNoMoreMessages() throws Exception
	{
		Logger logger = Logger.getLogger("ohd.hseb");
		// The shared "ohd.hseb" logger's level and additivity are saved so the finally block can
		// restore them for later tests.
		Level level = logger.getLevel();
		boolean additive = logger.getAdditivity();
		StringWriter text = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), text);
		try
		{
			GraphGenConductor.initializeLoggerForAppender(Level.INFO, appender);
			Logger.getLogger(GraphGenConductor.class).info("before");
			GraphGenConductor.removeLoggerForAppender(appender);
			Logger.getLogger(GraphGenConductor.class).info("after");
			// SimpleLayout writes "LEVEL - message" followed by a line separator, so only the
			// message logged before the removal may appear.
			assertEquals("INFO - before" + System.lineSeparator(), text.toString());
		}
		finally
		{
			logger.removeAppender(appender);
			logger.setLevel(level);
			logger.setAdditivity(additive);
		}
	}

	/** A model whose rows are its first column's values. */
	private static class NameTableModel extends DefaultTableModel implements GetRowTableModel<Object>
	{
		private static final long serialVersionUID = 1L;

		private NameTableModel()
		{
			// The model holds the rows "b" and "a". Sorted ascending, view row 0 is model row 1.
			super(new Object[][] {{"b"}, {"a"}}, new Object[] {"name"});
		}

		@Override
		public Object getRow(int rowIndex)
		{
			return getValueAt(rowIndex, 0);
		}
	}

	@Test
	public void genericTableGivesTheSelectedWholeRowsOfASortedTable() throws Exception
	{
		List<Object> posted = new ArrayList<Object>();
		List<Object> rows = onEdt(() ->
		{
			GenericTable<Object> table = new GenericTable<Object>(new NameTableModel());
			table.setAutoCreateRowSorter(true);
			table.getRowSorter().toggleSortOrder(0);
			// The row bus is a Guava EventBus. This subscriber collects the list of rows posted on
			// a selection.
			table.getRowBus().register(new Object()
			{
				@Subscribe
				public void rowsSelected(List<?> selected)
				{
					posted.addAll(selected);
				}
			});
			table.setRowSelectionInterval(0, 0);
			// Both getters must map the view selection to model rows and return "a", not "b".
			return Arrays.asList(table.getSelectedWholeRow(), table.getSelectedWholeRows());
		});
		assertEquals(Arrays.asList("a", Arrays.asList("a")), rows);
		assertEquals(Arrays.asList("a"), posted);
	}

	@Test
	public void genericTableKeepsANumberEditedWithGroupingSeparators() throws Exception
	{
		DefaultTableModel model = new DefaultTableModel(new Object[][] {{4000}}, new Object[] {"count"})
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Class<?> getColumnClass(int columnIndex)
			{
				return Integer.class;
			}
		};
		onEdt(() ->
		{
			GenericTable<Object> table = new GenericTable<Object>(model);
			table.editCellAt(0, 0);
			JFormattedTextField editor = (JFormattedTextField) table.getEditorComponent();
			// The editor shows the number as "4,000".
			editor.setText(editor.getText().replace("4", "5"));
			return table.getCellEditor().stopCellEditing();
		});
		assertEquals(5000, ((Number) model.getValueAt(0, 0)).intValue());
	}

	@Test
	public void dateFieldArrowsTakeTextResolvingToNoTimeOrWithoutABasis() throws Exception
	{
		DateComboGenericParameterPanel panel = onEdt(() -> new DateComboGenericParameterPanel(
			new GenericParameterList(), "computationDate", GraphGenArgumentsProcessor.createEmpty(), "T0", null,
			null, null, true));
		String text = onEdt(() ->
		{
			// The base series gives the date arrows something to step from.
			panel.setBaseTimeSeries(ChartTestTools.buildSeries("LOC1", 3, 1, 2));
			panel.getValueTextField().setText("abc");
			// Building the arrows sets their states from the text.
			JPanel display = panel.getEditingDisplayPanel();
			// The arrows take no focus, so the text is not checked before the step.
			findAll(display, ArrowButton.class).get(0).doClick(0);
			String unresolved = panel.getValueTextField().getText();
			// A date without a basis steps as one from T0.
			panel.getValueTextField().setText("2 days");
			findAll(display, ArrowButton.class).get(1).doClick(0);
			// Only the first word of the stepped text is kept, which is enough to show the stepped
			// date is based on T0.
			return unresolved + ", " + panel.getValueTextField().getText().split(" ")[0];
		});
		// Text that resolves to no time stays as typed, and a relative date with no basis steps
		// from T0.
		assertEquals("abc, T0", text);
	}

	// ************************** Refusals and failures keep what is stored and edited **************************

	/** @return the stand-in's file holding the data set of the stored product */
	private static File dataFileOf(String productId, String segmentId)
	{
		// The service keeps each data set in a .data file under datasets, named by its assigned
		// database id.
		String id = GraphGenFewsPiServiceProvider.getPreloadedAllProductsInfo().findMatchingProductInfo(
			new ProductInfo(productId, segmentId)).getAssignedDatabaseId();
		return new File(_folder.getRoot(), "piservice/datasets/" + id + ".data");
	}

	@Test
	public void treeDropClosedAtTheReplacementQuestionKeepsBothProducts() throws Exception
	{
		GraphicsGeneratorProductParameters target = store("dupProd", SEGMENT, "LOC1", "STG");
		// The same id now exists in two segments, so moving SEG2's copy onto SEG1 raises the
		// replacement question.
		store("dupProd", OTHER_SEGMENT, "LOC2", "QIN");
		JTree tree = showTree();
		waitUntilListed(tree, OTHER_SEGMENT, "dupProd", true);
		SwingUtilities.invokeLater(() -> ((GraphGenTreeExplorerPlugIn) SwingUtilities.getAncestorOfClass(
			GraphGenTreeExplorerPlugIn.class, tree)).dropRequested(new TreeNode[] {findNode(tree, OTHER_SEGMENT,
			"dupProd")}, findNode(tree, SEGMENT, null), DnDConstants.ACTION_MOVE));
		answer("Confirm Replacement", JOptionPane.CLOSED_OPTION);
		// An empty task flushes the event queue, so the drop has finished before the stored
		// products are checked.
		onEdt(() -> null);
		assertTrue(isStored("dupProd", OTHER_SEGMENT));
		// SEG1 must still hold the parameters it first had.
		assertEquals(target, GraphGenFewsPiServiceProvider.retrieveProductParametersFromCHPSDB(SEGMENT, "dupProd"));
	}

	@Test
	public void productManagerOpensNothingFromAnUnreadableProduct() throws Exception
	{
		store("badProd", OTHER_SEGMENT, "LOC1", "STG");
		// The data file is overwritten with three bytes, so the product can no longer be read.
		FileUtils.writeByteArrayToFile(dataFileOf("badProd", OTHER_SEGMENT), new byte[] {1, 2, 3});
		GraphGenEditorExplorerPlugIn editor = showEditor(null);
		clickLater(findButton(editor, "Load Product or Template"));
		JDialog manager = waitForDialog("Product and Template Manager");
		JTable products = findTitledTable(manager, "List of Products Found");
		waitUntil("badProd listed", () -> findRow(products, "badProd") >= 0);
		onEdt(() ->
		{
			findTitledTable(manager, "List of Templates Found").clearSelection();
			return null;
		});
		selectRow(products, "badProd");
		clickLater(findButton(manager, "Open"));
		answer("Product XML Reading Error", JOptionPane.OK_OPTION);
		// Nobody is told of an open: no second error follows.
		assertEquals("", showingDialogs());
	}

	@Test
	public void editorKeepsItsEditsWhenTheSaveQuestionIsClosedOrTheSaveFailsOrIsCancelled() throws Exception
	{
		store("lockedProd", OTHER_SEGMENT, "LOC1", "STG");
		File data = dataFileOf("lockedProd", OTHER_SEGMENT);
		// The stored bytes are kept so that the finally block can put the data file back for later
		// tests.
		byte[] stored = FileUtils.readFileToByteArray(data);
		GraphGenEditorExplorerPlugIn editor = showEditor(createProduct("editProd", "LOC1", "STG"));
		selectTab(findTabs(editor, "Input Series"), "Chart Series");
		click(findButton(editor, "New Calculator"));
		GraphicsGeneratorProductParameters edited = editor.getProductParameters();
		// Two series: the product's one and the calculator just added.
		assertEquals(2, edited.getTemplateParameters().getChartSeriesParameters().size());

		// Closed without an answer, New does nothing.
		clickLater(findButton(editor, "New"));
		answer("Save Changes?", JOptionPane.CLOSED_OPTION);
		// The whole parameters object is compared, so any change made by New would fail the check.
		assertEquals(edited, onEdt(() -> editor.getProductParameters()));

		// Yes, then the save itself cancelled: New does nothing.
		clickLater(findButton(editor, "New"));
		answer("Save Changes?", JOptionPane.YES_OPTION);
		clickLater(findButton(waitForDialog("Save Product"), "Cancel"));
		assertEquals(edited, onEdt(() -> editor.getProductParameters()));

		// Saved over a product whose data set the service cannot write, New does nothing either.
		FileUtils.forceDelete(data);
		FileUtils.forceMkdir(data);
		try
		{
			clickLater(findButton(editor, "New"));
			answer("Save Changes?", JOptionPane.YES_OPTION);
			JDialog saveDialog = waitForDialog("Save Product");
			onEdt(() ->
			{
				findAll(saveDialog, JTextField.class).get(0).setText("lockedProd");
				findAll(saveDialog, JComboBox.class).get(0).setSelectedItem(OTHER_SEGMENT);
				return null;
			});
			clickLater(findButton(saveDialog, "Save"));
			answer("Confirm Replacement", JOptionPane.YES_OPTION);
			answer("Error Saving Template!", JOptionPane.OK_OPTION);
			assertEquals(edited, onEdt(() -> editor.getProductParameters()));
		}
		finally
		{
			// The directory is replaced by the original bytes, so lockedProd can be read again.
			FileUtils.forceDelete(data);
			FileUtils.writeByteArrayToFile(data, stored);
		}
	}

	@Test
	public void thumbnailsLeftWithoutASegmentWhileBuildingCanBeRefreshed() throws Exception
	{
		JList<?> list = showThumbnails();
		GraphGenThumbnailExplorerPlugIn thumbnails = (GraphGenThumbnailExplorerPlugIn) SwingUtilities
			.getAncestorOfClass(GraphGenThumbnailExplorerPlugIn.class, list);
		AbstractButton refresh = findButton(thumbnails, "Refresh Thumbnails");
		assertTrue(onEdt(() ->
		{
			// The refresh is clicked and, in the same event, the active segment is forced away
			// while it builds. Both checks are made before the event ends.
			refresh.doClick(0);
			// The active segment is gone while the refresh builds.
			thumbnails.setForcedActiveSegment(FewsPiServiceProvider.ACTIVE_SEGMENT_NONE);
			return refresh.isEnabled() && thumbnails.getCursor().getType() == Cursor.DEFAULT_CURSOR;
		}));
	}
}

package support;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/** Helpers for the tests: the working directory, the Swing thread, dialogs and private fields. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Puts the repository's config files back into the test working directory. */
	public static void resetConfig() throws IOException {
		File source = new File(System.getProperty("project.basedir"), "config");
		new File("config").mkdirs();
		for (String name : new String[] { "workHourManager.cfg", "proxySettings.cfg" }) {
			Files.copy(new File(source, name).toPath(), new File("config", name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Writes a config file line by line into config/ of the working directory. */
	public static void writeConfig(String name, String... lines) throws IOException {
		Files.write(new File("config", name).toPath(), List.of(lines), StandardCharsets.ISO_8859_1);
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	public static void edt(Runnable task) {
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static <T> T edt(Callable<T> task) {
		AtomicReference<T> result = new AtomicReference<T>();
		edt(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		return result.get();
	}

	/** Runs the task on the Swing thread without waiting: for actions that open a modal dialog. */
	public static void later(Runnable task) {
		SwingUtilities.invokeLater(task);
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (edt(() -> condition.getAsBoolean())) {
				return;
			}
			sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for a showing dialog with a button of that text and clicks it; returns the dialog's texts. */
	public static String answer(String buttonText) {
		AtomicReference<String> texts = new AtomicReference<String>();
		waitFor("a dialog with \"" + buttonText + "\"", () -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					for (AbstractButton button : findAll((JDialog) window, AbstractButton.class)) {
						if (buttonText.equals(button.getText())) {
							texts.set(textsOf((JDialog) window));
							button.doClick();
							return true;
						}
					}
				}
			}
			return false;
		});
		return texts.get();
	}

	private static String textsOf(Container container) {
		StringBuilder builder = new StringBuilder(String.valueOf(((JDialog) container).getTitle()));
		for (javax.swing.JLabel label : findAll(container, javax.swing.JLabel.class)) {
			builder.append('\n').append(label.getText());
		}
		return builder.toString();
	}

	public static JMenuItem menuItem(JFrame frame, String menuText, String itemText) {
		for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = frame.getJMenuBar().getMenu(m);
			if (menu.getText().equals(menuText)) {
				for (int i = 0; i < menu.getItemCount(); i++) {
					if (menu.getItem(i) != null && menu.getItem(i).getText().equals(itemText)) {
						return menu.getItem(i);
					}
				}
			}
		}
		throw new AssertionError("no menu item " + menuText + " > " + itemText);
	}

	public static <T extends Component> List<T> findAll(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(findAll((Container) component, type));
			}
		}
		return found;
	}

	public static <T extends Component> T find(Container container, Class<T> type) {
		List<T> found = findAll(container, type);
		if (found.isEmpty()) {
			throw new AssertionError("no " + type.getSimpleName() + " in " + container.getClass().getSimpleName());
		}
		return found.get(0);
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

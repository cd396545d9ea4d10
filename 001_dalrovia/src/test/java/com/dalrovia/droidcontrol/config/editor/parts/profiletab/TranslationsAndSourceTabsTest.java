/*
 * Tests the Translations tab (ProfileLabelsEditor) and the Source tab (ProfileSourceEditor), each
 * injected from the context EditorTabContext builds for a parsed profile. inRealm parses the
 * profile, creates a shell and the context, keeps the context's History and runs the body on the
 * display realm. The label tests select the profile label, edit translations through the tab's
 * widgets and check the model and undo/redo through History. The source test compares the tab's
 * text with ConfigJsonWriter output and checks that a change made through History shows in it.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.ProfileSettings;
import com.dalrovia.droidcontrol.config.editor.history.History;
import com.dalrovia.droidcontrol.config.editor.history.Operation;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.EditorTabContext;
import com.dalrovia.droidcontrol.config.editor.parts.TestWidgets;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistryTest;
import com.dalrovia.droidcontrol.config.parser.ConfigJsonWriter;
import com.dalrovia.droidcontrol.config.parser.ProfileParser;

/**
 * The Translations and Source tabs, built from the context the profile editor part
 * gives its tabs.
 */
class TranslationsAndSourceTabsTest {

	private static final String PROFILE = """
			{"meta": {"version": 9, "lastModified": 1700000000000, "revision": 3},
			 "profile": {"id": "p1", "defaultLanguage": "en", "label": {"en": "Home"},
			  "navigationMode": "TILES", "defaultTheme": "POLISHED", "layoutConfigurations": [],
			  "connections": [], "addresses": [], "controls": [], "pages": [], "rooms": [], "sections": []}}
			""";

	private Shell shell;
	private Profile profile;
	private History history;
	private IEclipseContext context;

	@AfterEach
	void tearDown() {
		shell.dispose();
	}

	@Test
	void addingALanguageAndTranslatingALabelIsUndoneAndRedone() throws Exception {
		inRealm(() -> {
			ProfileLabelsEditor editor = ContextInjectionFactory.make(ProfileLabelsEditor.class, context);
			editor.createControl(shell);
			editor.setActive(true);
			// The row is chosen by identity, so it is the profile's own label object and not an
			// equal copy.
			editor.table.setSelection(new StructuredSelection(editor.labelItems.stream()
					.filter(item -> item.getLabel() == profile.getLabel()).findFirst().get()));

			// "Add language" with German chosen, then a German text for the profile label
			editor.newLanguage.setValue(Language.GERMAN);
			TestWidgets.find(shell, Button.class).stream().filter(b -> b.getText().equals(Messages.EditLabelDialog_AddLanguage))
					.findFirst().get().notifyListeners(SWT.Selection, new Event());
			// The newly added German field is taken to be the last text field in the table holder.
			List<Text> fields = TestWidgets.find(editor.tableHolder, Text.class);
			Text german = fields.get(fields.size() - 1);
			german.setText("Zuhause");
			// The text is committed to the model on focus out, not on setText.
			german.notifyListeners(SWT.FocusOut, new Event());
			assertEquals("Zuhause", profile.getLabel().getTextFor(Language.GERMAN));

			// Two undo steps are recorded: the first removes the German text and the second
			// removes the added language. Two redos restore both, and English stays untouched.
			history.undo();
			assertNull(profile.getLabel().getTextFor(Language.GERMAN));
			history.undo();
			assertFalse(editor.usedLanguages.contains(Language.GERMAN));
			history.redo();
			history.redo();
			assertTrue(editor.usedLanguages.contains(Language.GERMAN));
			assertEquals("Zuhause", profile.getLabel().getTextFor(Language.GERMAN));
			assertEquals("Home", profile.getLabel().getTextFor(Language.ENGLISH));
		});
	}

	@Test
	void clearingATranslationKeepsTheLanguageWhileAnEqualLabelUsesIt() throws Exception {
		inRealm(() -> {
			// The welcome message is built as a LocalizedString from the label, so it carries its
			// own German text. Clearing the label's German must leave that text in place.
			profile.getLabel().setText(Language.GERMAN, "Zuhause");
			profile.setWelcomeMessage(new LocalizedString(profile.getLabel()));
			ProfileLabelsEditor editor = ContextInjectionFactory.make(ProfileLabelsEditor.class, context);
			editor.createControl(shell);
			editor.setActive(true);
			editor.table.setSelection(new StructuredSelection(editor.labelItems.stream()
					.filter(item -> item.getLabel() == profile.getLabel()).findFirst().get()));

			List<Text> fields = TestWidgets.find(editor.tableHolder, Text.class);
			Text german = fields.get(fields.size() - 1);
			german.setText("");
			german.notifyListeners(SWT.FocusOut, new Event());
			assertNull(profile.getLabel().getTextFor(Language.GERMAN));
			assertEquals("Zuhause", profile.getWelcomeMessage().getTextFor(Language.GERMAN));
		});
	}

	@Test
	void sourceViewShowsTheJsonTheWriterGives() throws Exception {
		inRealm(() -> {
			ProfileRegistryTest.startPlugin();
			ProfileSourceEditor editor = ContextInjectionFactory.make(ProfileSourceEditor.class, context);
			Text source = (Text) editor.createControl(shell);
			editor.setActive(true);

			ByteArrayOutputStream json = new ByteArrayOutputStream();
			new ConfigJsonWriter().setEditorVersion("1.0.0").write(profile, json);
			// The writer here gets no fixed lastModified, so that value is removed from both texts
			// before comparing.
			String stamp = "\"lastModified\": \\d+";
			assertEquals(json.toString(StandardCharsets.UTF_8).replaceAll(stamp, ""), source.getText().replaceAll(stamp, ""));
			assertTrue(source.getText().contains("\"Home\""));

			// an edit through the history shows at once
			history.execute(new Operation() {
				// canExecute applies the change itself by calling redo, so the label reads House
				// once execute has run.
				public boolean canExecute() {
					redo();
					return true;
				}
				public void undo() {
				}
				public void redo() {
					profile.getLabel().setText(Language.ENGLISH, "House");
				}
			});
			assertTrue(source.getText().contains("\"House\""));
		});
	}

	/* ======= infrastructure ==================================================================== */

	private interface UiBody {
		void run() throws Exception;
	}

	/** Sets up what ProfileEditorPart#postConstruct puts into the context of its tabs, then runs the body. */
	private void inRealm(UiBody body) throws Exception {
		Display display = Display.getDefault();
		// Only Exceptions are stored and rethrown here; an assertion failure is an Error and is
		// not caught by this block.
		Exception[] failure = new Exception[1];
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			try {
				profile = new ProfileParser(ProfileSettings.getLocaleProvider())
						.parse(new ByteArrayInputStream(PROFILE.getBytes(StandardCharsets.UTF_8)));
				// The shell gets no layout, and the context is not given the shell, unlike the
				// connections tab setup.
				shell = new Shell(display);
				context = EditorTabContext.create(profile);
				history = context.get(History.class);
				body.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}
}

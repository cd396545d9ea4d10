package com.dalrovia.droidcontrol.config.editor.infrared;

import com.dalrovia.droidcontrol.config.InfraredAddress;
import com.dalrovia.droidcontrol.config.InfraredConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.dialogs.ValidatedDialog;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Records an IR code with the gateway of an infrared address. The gateway is put into learning
 * mode as soon as the dialog is open and again on "Learn"; the code it reports is shown and can be
 * sent back through the gateway with "Test". The dialog's result is the recorded code.
 * <p>
 * The {@link InfraredRecorder} reports from its receive thread, so the methods it calls may be
 * called from any thread; they do their work on the UI thread.
 */
public class InfraredCodeDialog extends ValidatedDialog<byte[]> {

	private final InfraredConnectionConfig config;

	/** The recorded code as text, shown read-only. */
	private final WritableValue<String> commandValue = new WritableValue<String>();

	/** Null until the first recording starts. */
	private InfraredRecorder recorder;

	/** True while the gateway is connected and waits for a code. */
	private boolean recording;

	private Button learnButton;

	private Button testButton;

	/**
	 * The config is read once here; every recorder started by this dialog, including one started
	 * again with "Learn", connects with it.
	 */
	public InfraredCodeDialog(final IEclipseContext context, final InfraredAddress address) {
		super(context);
		this.config = address.getConnectionConfig();
		observables.addObservable(commandValue);
	}

	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.InfraredRecorderDialog_Title);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		setTitle(Messages.InfraredRecorderDialog_Title);
		setMessage(Messages.InfraredRecorderDialog_Message);

		final Composite area = (Composite) super.createDialogArea(parent);
		final Composite container = controlFactory.createGridContainer2(area, 2);

		final Text commandText = controlFactory.createTextField(container,
				Messages.InfraredRecorderDialog_LabelRecordedIRCommand,
				Messages.InfraredRecorderDialog_ToolTipRecordedIRCommand, commandValue, true);
		commandText.setEditable(false);

		ControlFactory.addEmptyLabel(container);
		final Composite buttonPanel = controlFactory.createButtonPanel(container, 2);
		learnButton = controlFactory.createButton(buttonPanel, Messages.InfraredRecorderDialog_LabelLearnCommand);
		learnButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> startRecording()));
		testButton = controlFactory.createButton(buttonPanel, Messages.InfraredRecorderDialog_LabelTestCommand);
		testButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> testRecording()));

		return area;
	}

	@Override
	public void create() {
		super.create();
		refreshState();
		// Started once the dialog is on screen, so the user sees that it connects.
		getShell().getDisplay().asyncExec(() -> {
			if (!getShell().isDisposed()) {
				startRecording();
			}
		});
	}

	/**
	 * Connects to the gateway anew and puts it into learning mode; a code recorded before is
	 * dropped.
	 */
	final void startRecording() {
		// A new recorder replaces the old one. Disconnecting first keeps two receive threads from
		// reporting into this dialog at once.
		stopRecording();
		// Clearing the code disables "Test" until the gateway reports a new code.
		commandValue.setValue(null);
		// Set before the refresh below, so "Learn" is disabled while the connect blocks.
		recording = true;
		super.setMessage(Messages.InfraredRecorderDialog_MessageConnecting);
		refreshState();
		// The connect below blocks the UI thread up to its timeout; show the message first.
		getShell().update();

		recorder = new InfraredRecorder(this, config);
		// A failed connect leaves the recorder in place, so validate() and getResult() still ask
		// it rather than reporting that no recording was started.
		if (!recorder.connect()) {
			recording = false;
		}
		refreshState();
	}

	private void stopRecording() {
		if (recorder != null) {
			recorder.disconnect();
		}
		recording = false;
	}

	private void testRecording() {
		if (recorder != null) {
			recorder.testCommand();
			// Reached only from the button, so this already runs on the UI thread and can call the
			// two-argument setMessage directly.
			super.setMessage(Messages.InfraredRecorderDialog_InfoTestCommand, IMessageProvider.INFORMATION);
		}
	}

	@Override
	public void setMessage(final String newMessage) {
		// Overridden so the recorder can report messages from its receive thread.
		runInUiThread(() -> super.setMessage(newMessage));
	}

	/** Shows the code the gateway has recorded. */
	final void setCommand(final String command) {
		runInUiThread(() -> {
			// A reported code ends the learning state, which enables "Learn" again.
			recording = false;
			commandValue.setValue(command);
			refreshState();
		});
	}

	/** Leaves recording mode after a failure, so the user can start again with "Learn". */
	final void resetRecording() {
		runInUiThread(() -> {
			recording = false;
			refreshState();
		});
	}

	/** Updates the error message and the buttons to the state of the recording. */
	final void refreshState() {
		runInUiThread(() -> {
			// A posted task can run before the buttons exist or after they were disposed.
			if (learnButton == null || learnButton.isDisposed()) {
				return;
			}
			final String command = commandValue.getValue();
			learnButton.setEnabled(!recording);
			testButton.setEnabled(command != null && !command.isEmpty());
			updateStatus();
		});
	}

	/**
	 * Runs the task at once on the UI thread, else posts it there. Nothing runs before the dialog's
	 * shell exists or once the dialog is closed.
	 */
	private void runInUiThread(final Runnable task) {
		final Shell shell = getShell();
		if (shell == null || shell.isDisposed()) {
			return;
		}
		final Display display = shell.getDisplay();
		// On the UI thread the task runs at once. This lets the refresh in startRecording() take
		// effect before the blocking connect.
		if (display.getThread() == Thread.currentThread()) {
			task.run();
		} else {
			display.asyncExec(() -> {
				// The dialog may close between posting and running.
				if (!shell.isDisposed()) {
					task.run();
				}
			});
		}
	}

	@Override
	protected IStatus validate() {
		// Before the first recording there is nothing to ask; only a recorder can report OK.
		if (recorder == null) {
			return ValidationStatus.error(Messages.InfraredRecorderDialog_ErrorNoIRCommandRecorded);
		}
		return recorder.validate();
	}

	@Override
	protected byte[] getResult() {
		return recorder == null ? null : recorder.getCommandBytes();
	}

	@Override
	protected void dispose() {
		// Any report the receive thread sends after this finds no live shell and is dropped by
		// runInUiThread().
		super.dispose();
		stopRecording();
	}
}

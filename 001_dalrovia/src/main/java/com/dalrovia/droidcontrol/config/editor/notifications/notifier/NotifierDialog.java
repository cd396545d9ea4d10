package com.dalrovia.droidcontrol.config.editor.notifications.notifier;

import com.dalrovia.droidcontrol.config.editor.notifications.cache.FontCache;
import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A small pop-up that fades in next to a control, stays for a while and fades out again. The
 * editor uses it for tutorial hints and warnings; a click on it closes it at once. Nothing is
 * shown while the user has turned notifications off.
 */
public final class NotifierDialog {

	/**
	 * How long a notification stays fully visible.
	 */
	public enum Length {
		/**
		 * Milliseconds at full alpha, not counting the fades; MEDIUM stays 6 s.
		 */
		SHORT(3000), MEDIUM(6000), LONG(10000), VERY_LONG(16000);

		private final int millis;

		private Length(final int millis) {
			this.millis = millis;
		}

		public final int getMillis() {
			return millis;
		}
	}

	/** Width the text is wrapped to. */
	private static final int WIDTH = 320;

	/** Alpha of a fully faded-in notification; a little translucent. */
	private static final int FINAL_ALPHA = 240;

	/**
	 * Fading from 0 to 240 in steps of 20 takes 12 steps of 30 ms, about 360 ms. Fading out takes
	 * as long.
	 */
	private static final int FADE_STEP_ALPHA = 20;

	private static final int FADE_STEP_MILLIS = 30;

	/** The notifications on screen, in the order they were opened. Only used on the UI thread. */
	private static final List<NotifierDialog> openNotifications = new ArrayList<NotifierDialog>();

	private final Shell shell;

	private final Control anchor;

	private final int duration;

	private final DisposeListener anchorDisposeListener = new AnchorDisposeListener();

	private int alpha;

	/**
	 * Shows a notification below the anchor control. May be called from any thread; the pop-up is
	 * opened on the UI thread. A disposed or hidden anchor shows nothing, as does a disabled
	 * notification setting. An earlier notification at the same anchor is replaced.
	 */
	public static void show(final String title, final String message, final NotificationType type,
			final Length length, final Control anchor) {
		// isDisposed() and getDisplay() are the widget calls SWT allows off the UI thread.
		if (anchor == null || anchor.isDisposed()) {
			return;
		}
		final Display display = anchor.getDisplay();
		if (display.getThread() != Thread.currentThread()) {
			// ShowTask calls show() again on the UI thread, where the anchor is checked anew; it
			// may have been disposed in between.
			display.asyncExec(new ShowTask(title, message, type, length, anchor));
			return;
		}
		// The setting is read when the pop-up would open, not when it was asked for.
		if (!DebugFlags.isDisplayTutorialNotifications() || !anchor.isVisible()) {
			return;
		}
		// Iterates a copy, because close() removes from the list.
		for (final NotifierDialog open : new ArrayList<NotifierDialog>(openNotifications)) {
			if (open.anchor == anchor) {
				open.close();
			}
		}
		new NotifierDialog(title, message, type, length, anchor).fadeIn();
	}

	/**
	 * Closes every notification on screen at once. Must be called on the UI thread.
	 */
	public static void dismissAll() {
		for (final NotifierDialog open : new ArrayList<NotifierDialog>(openNotifications)) {
			open.close();
		}
	}

	private NotifierDialog(final String title, final String message, final NotificationType type,
			final Length length, final Control anchor) {
		this.anchor = anchor;
		this.duration = length.getMillis();

		// A child of the anchor's shell, so it goes away with that shell. NO_FOCUS keeps it from
		// taking focus from the editor.
		shell = new Shell(anchor.getShell(), SWT.NO_TRIM | SWT.ON_TOP | SWT.TOOL | SWT.NO_FOCUS);
		// The shell's background shows as a one pixel border around the content.
		shell.setBackground(type.getBorderColor());
		final FillLayout border = new FillLayout();
		border.marginWidth = 1;
		border.marginHeight = 1;
		shell.setLayout(border);

		final Composite content = new Composite(shell, SWT.NONE);
		final GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 10;
		layout.marginHeight = 8;
		layout.horizontalSpacing = 8;
		content.setLayout(layout);
		// Labels draw the content's gradient image instead of their own background.
		content.setBackgroundMode(SWT.INHERIT_FORCE);
		final GradientBackground background = new GradientBackground(type);
		content.addControlListener(background);
		content.addDisposeListener(background);

		final Label icon = new Label(content, SWT.NONE);
		final Image image = type.getImage();
		if (image != null) {
			icon.setImage(image);
		}
		icon.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		final Label titleLabel = new Label(content, SWT.NONE);
		titleLabel.setText(title == null ? "" : title);
		titleLabel.setForeground(type.getTitleColor());
		// The label's font one point larger and bold. The font comes from FontCache and is not
		// disposed here; if the cache returns null, the default font stays.
		final FontData fontData = titleLabel.getFont().getFontData()[0];
		final Font titleFont = FontCache.getFont(
				new FontData(fontData.getName(), fontData.getHeight() + 1, SWT.BOLD));
		if (titleFont != null) {
			titleLabel.setFont(titleFont);
		}
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		final Label messageLabel = new Label(content, SWT.WRAP);
		messageLabel.setText(message == null ? "" : message);
		final GridData messageData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		// 320 - 2 * 10 = 300 pixels for the text across both columns. The shell then ends up 300 +
		// 20 + 2 = 322 pixels wide.
		messageData.widthHint = WIDTH - 2 * layout.marginWidth;
		messageLabel.setLayoutData(messageData);

		final MouseAdapter closeOnClick = new CloseListener();
		for (final Control control : new Control[] { content, icon, titleLabel, messageLabel }) {
			control.addMouseListener(closeOnClick);
		}

		// Sized once; the texts never change afterwards.
		shell.setSize(shell.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// Until close(), the anchor listener and the list entry keep this notification reachable.
		anchor.addDisposeListener(anchorDisposeListener);
		openNotifications.add(this);
	}

	/**
	 * Below the anchor, left aligned with it, moved as far as needed to stay on the anchor's
	 * monitor; above the anchor when there is no room below.
	 */
	private Point computeLocation() {
		final Point size = shell.getSize();
		final Rectangle screen = anchor.getMonitor().getClientArea();
		final Point below = anchor.toDisplay(0, anchor.getSize().y);
		// Clamped into the monitor. A 322 pixel wide pop-up below an anchor at x = 1700 on a 1920
		// wide screen moves to x = 1598.
		int x = Math.max(screen.x, Math.min(below.x, screen.x + screen.width - size.x));
		int y = below.y + 2;
		if (y + size.y > screen.y + screen.height) {
			// No room below: placed above the anchor's top edge with the same 2 pixel gap.
			y = anchor.toDisplay(0, 0).y - size.y - 2;
		}
		// Clamped to the top, so a pop-up with no room above or below still starts on the monitor.
		return new Point(x, Math.max(screen.y, y));
	}

	private void fadeIn() {
		// The shell stays hidden until the first FadeInTask has placed it.
		alpha = 0;
		shell.setAlpha(alpha);
		shell.getDisplay().timerExec(FADE_STEP_MILLIS, new FadeInTask());
	}

	private void close() {
		// May run more than once, e.g. on a click during the fade-out; every step checks before it
		// acts.
		openNotifications.remove(this);
		// Removing a listener from a disposed widget throws SWTException.
		if (!anchor.isDisposed()) {
			anchor.removeDisposeListener(anchorDisposeListener);
		}
		if (!shell.isDisposed()) {
			shell.dispose();
		}
	}

	/**
	 * Raises the alpha step by step, then waits for the notification's length. Each step places
	 * the notification again, as the anchor of a page that was just shown only gets its final place
	 * when the page is laid out.
	 */
	private final class FadeInTask implements Runnable {
		@Override
		public void run() {
			// Timers of a closed notification still fire; they stop here.
			if (shell.isDisposed()) {
				return;
			}
			shell.setLocation(computeLocation());
			shell.setVisible(true);
			alpha = Math.min(FINAL_ALPHA, alpha + FADE_STEP_ALPHA);
			shell.setAlpha(alpha);
			if (alpha < FINAL_ALPHA) {
				shell.getDisplay().timerExec(FADE_STEP_MILLIS, this);
			} else {
				// Total time on screen: about 360 ms of fade-in, the length, then about 360 ms of
				// fade-out.
				shell.getDisplay().timerExec(duration, new FadeOutTask());
			}
		}
	}

	/** Lowers the alpha step by step and closes the notification when it is invisible. */
	private final class FadeOutTask implements Runnable {
		@Override
		public void run() {
			if (shell.isDisposed()) {
				return;
			}
			alpha = Math.max(0, alpha - FADE_STEP_ALPHA);
			// The last step closes the shell instead of setting alpha 0.
			if (alpha == 0) {
				close();
			} else {
				shell.setAlpha(alpha);
				shell.getDisplay().timerExec(FADE_STEP_MILLIS, this);
			}
		}
	}

	/** Closes the notification when the user clicks on it. */
	private final class CloseListener extends MouseAdapter {
		@Override
		public void mouseUp(final MouseEvent e) {
			close();
		}
	}

	/** A notification does not outlive the control it points at. */
	private final class AnchorDisposeListener implements DisposeListener {
		@Override
		public void widgetDisposed(final DisposeEvent e) {
			// This also removes the notification from the open list, so show() never matches a
			// disposed anchor.
			close();
		}
	}

	/**
	 * Keeps the content's background image filled with the type's vertical gradient; as a
	 * background image it also shows through the labels.
	 */
	private static final class GradientBackground extends ControlAdapter implements DisposeListener {
		private final NotificationType type;
		private Image image;

		GradientBackground(final NotificationType type) {
			this.type = type;
		}

		@Override
		public void controlResized(final ControlEvent e) {
			final Composite composite = (Composite) e.widget;
			final Rectangle area = composite.getClientArea();
			// SWT cannot create an image with a zero width or height; it throws
			// IllegalArgumentException.
			if (area.width <= 0 || area.height <= 0) {
				return;
			}
			final Image newImage = new Image(composite.getDisplay(), area.width, area.height);
			final GC gc = new GC(newImage);
			gc.setForeground(type.getGradientStart());
			gc.setBackground(type.getGradientEnd());
			gc.fillGradientRectangle(0, 0, area.width, area.height, true);
			gc.dispose();
			// The new image is set before the old one is disposed, so the composite never holds a
			// disposed background.
			composite.setBackgroundImage(newImage);
			disposeImage();
			image = newImage;
		}

		@Override
		public void widgetDisposed(final DisposeEvent e) {
			disposeImage();
		}

		private void disposeImage() {
			if (image != null && !image.isDisposed()) {
				image.dispose();
			}
			image = null;
		}
	}

	/** Opens a notification asked for off the UI thread. */
	private static final class ShowTask implements Runnable {
		private final String title;
		private final String message;
		private final NotificationType type;
		private final Length length;
		private final Control anchor;

		ShowTask(final String title, final String message, final NotificationType type, final Length length,
				final Control anchor) {
			this.title = title;
			this.message = message;
			this.type = type;
			this.length = length;
			this.anchor = anchor;
		}

		@Override
		public void run() {
			show(title, message, type, length, anchor);
		}
	}
}

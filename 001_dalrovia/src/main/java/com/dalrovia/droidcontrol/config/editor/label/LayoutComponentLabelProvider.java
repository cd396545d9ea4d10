/*
 * Labels layout tree rows, which may be layout components or entries that wrap them, with a text
 * and an icon chosen by component kind. Control elements that have a configuration also show that
 * configuration's default label as a green italic subtitle, and are watched through a bean
 * observable so that a label change relabels the row. Icons for custom media buttons load in a
 * background job that fills the shared image cache. When the job ends, the listener clears the
 * busy mark and the refresher redraws the viewer, so the next update finds the cached image.
 */
package com.dalrovia.droidcontrol.config.editor.label;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.MediaButtonConfig;
import com.dalrovia.droidcontrol.config.control.MediaButtonType;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.SqueezeLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutEntry;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.eclipse.core.databinding.beans.IBeanValueProperty;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

public final class LayoutComponentLabelProvider extends StyledCellLabelProvider implements ILabelProvider {

	/**
	 * Observes the bean property named label on a ControlConfig; update creates one observable per
	 * element.
	 */
	private static final IBeanValueProperty<ControlConfig, LocalizedString> labelProperty = BeanProperties.value("label", LocalizedString.class); //$NON-NLS-1$

	private static final StyleRange[] NO_STYLES = new StyleRange[0];

	/**
	 * Static, so all provider instances share it; only LoadImageJob adds entries, each keyed by
	 * component.
	 */
	private static final Map<LayoutComponent, Image> imageCache = new HashMap<>();

	/**
	 * Italic subtitle font, created by SubtitleStyler on first use and disposed in dispose.
	 */
	Font font;

	private StyledString.Styler styler;

	/**
	 * Keyed by the viewer element itself, which may be a LayoutEntry rather than its component, so
	 * each element is observed at most once.
	 */
	private final Map<Object, IObservableValue<LocalizedString>> observables = new HashMap<>();

	private IEclipseContext context;

	private Refresher refresher;

	/**
	 * Components that have a scheduled image job that has not finished; ImageJobListener removes
	 * them.
	 */
	final HashSet<LayoutComponent> busyItems = new HashSet<>();

	/**
	 * With this constructor refresh does nothing, and image jobs cancel until setContext supplies
	 * a context.
	 */
	public LayoutComponentLabelProvider() {
	}

	/** Initialize a new LayoutComponentLabelProvider. */
	public LayoutComponentLabelProvider(IEclipseContext context, Refresher refresher) {
		this.context = context;
		this.refresher = refresher;
	}

	@Override
	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		LayoutComponent component = unwrap(element);
		String base = labelFor(component);

		if (component instanceof ControlElementComponent) {
			ControlElementComponent control = (ControlElementComponent) component;
			if (control.getControlConfig() != null) {
				ControlConfig subject = control.getControlConfig();
				// The listener is registered only on the first update, so repainting a cell does
				// not pile up listeners.
				if (!observables.containsKey(element)) {
					IObservableValue<LocalizedString> observable = labelProperty.observe(subject);
					observables.put(element, observable);
					observable.addValueChangeListener(new LabelChangeListener(this, element));
				}

				// The subtitle follows " - ", so a base text B and label text L render as "B - L",
				// with only the appended part styled.
				String subtitle = subject.getLabel().getDefaultText();
				StyledString text = new StyledString(base);
				String decorated = " - " + subtitle; //$NON-NLS-1$
				Control swtControl = cell.getControl();
				// One styler serves all cells and is bound to the control of the first cell that
				// needs it.
				if (styler == null) {
					styler = new SubtitleStyler(this, swtControl);
				}
				text.append(decorated, styler);

				cell.setText(text.getString());
				cell.setStyleRanges(text.getStyleRanges());
			} else {
				cell.setText(base);
				cell.setStyleRanges(NO_STYLES);
			}
		} else {
			cell.setText(base);
			cell.setStyleRanges(NO_STYLES);
		}
		cell.setImage(cachedImage(component));
	}

	@Override
	public String getText(Object element) {
		return labelFor(unwrap(element));
	}

	private static String labelFor(LayoutComponent component) {
		if (component instanceof ControlElementComponent) {
			return controlLabel((ControlElementComponent) component);
		}
		if (component instanceof SqueezeLayoutComponent) {
			return Messages.LayoutComponentLabelProvider_Squeeze;
		}
		if (component instanceof GridLayoutComponent) {
			return gridLabel((GridLayoutComponent) component);
		}
		if (component instanceof PageLayoutComponent) {
			return pageLabel((PageLayoutComponent) component);
		}
		throw new IllegalStateException();
	}

	private static String controlLabel(ControlElementComponent component) {
		// A control without a ControlConfig has an empty label.
		ControlConfig config = component.getControlConfig();
		if (config == null) {
			return ""; //$NON-NLS-1$
		}
		return Enums.getName(config.getControlType());
	}

	private static String gridLabel(GridLayoutComponent component) {
		String name = component.getName();
		// A grid whose name is null or "" shows the default grid name message instead of an empty
		// row.
		if (name == null || name.isEmpty()) {
			name = Messages.ControlsGridLayoutDetailsEditor_DefaultGridName;
		}
		return name;
	}

	private static String pageLabel(PageLayoutComponent component) {
		String name = component.getName();
		if (name == null || name.isEmpty()) {
			name = Messages.LayoutComponentLabelProvider_Page;
		}
		return name;
	}

	@Override
	public Image getImage(Object element) {
		return cachedImage(unwrap(element));
	}

	private Image cachedImage(LayoutComponent component) {
		Image image = imageCache.get(component);
		// A cached image that an earlier dispose has released counts as missing; the image loaded
		// in its place is not put into the cache.
		if (image == null || image.isDisposed()) {
			image = loadImage(component);
		}

		return image;
	}

	private Image loadImage(LayoutComponent component) {
		if (component instanceof ControlElementComponent) {
			ControlElementComponent control = (ControlElementComponent) component;
			ControlConfig config = control.getControlConfig();
			if (config == null) {
				return Images.getImage("famfamfam/controller.png");
			}
			if (config instanceof MediaButtonConfig) {
				return imageFor(component, (MediaButtonConfig) config);
			}
			return Images.getSymbolImage(config.getControlType());
		}
		if (component instanceof SqueezeLayoutComponent) {
			return Images.getImage("famfamfam/arrow_in.png");
		}
		if (component instanceof GridLayoutComponent) {
			return Images.getImage("grid.png");
		}
		if (component instanceof PageLayoutComponent) {
			return Images.getImage("famfamfam/page.png");
		}
		throw new IllegalStateException();
	}

	private Image imageFor(LayoutComponent component, MediaButtonConfig mediaButton) {
		MediaButtonType type = mediaButton.getMediaButtonType();
		// Custom buttons show an empty placeholder while the job loads their icon; the refresh
		// after the job lets the next update find the icon in the cache.
		if (type == MediaButtonType.CUSTOM) {
			startImageJob(component, mediaButton);
			return Images.getEmptyImage();
		}
		Image image = Images.getSymbolImage(type);
		if (image == null) {
			return null;
		}
		// Symbol images are scaled to 70 by 70 on every call, since they do not pass through the
		// cache.
		return EditorUtils.scaleImage(image, 70, 70);
	}

	private void startImageJob(LayoutComponent element, MediaButtonConfig config) {
		// Without this check, each repaint before the job ends would schedule another job for the
		// same component.
		if (busyItems.contains(element)) {
			// A job for this item is already scheduled
			return;
		}
		busyItems.add(element);

		LoadImageJob imageJob = new LoadImageJob(context, element, config, imageCache);
		imageJob.addJobChangeListener(new ImageJobListener(this, element));
		imageJob.schedule();
	}

	protected final void refresh() {
		if (refresher != null) {
			refresher.refresh();
		}
	}

	/**
	 * Redeclared so the label change listeners of this package can relabel an element.
	 */
	@Override
	protected final void fireLabelProviderChanged(LabelProviderChangedEvent event) {
		super.fireLabelProviderChanged(event);
	}

	/**
	 * Accepts the component itself or a LayoutEntry that holds it; anything else throws.
	 */
	private static LayoutComponent unwrap(Object element) {
		if (element instanceof LayoutComponent) {
			return (LayoutComponent) element;
		}
		if (element instanceof LayoutEntry) {
			return ((LayoutEntry) element).getComponent();
		}
		throw new IllegalArgumentException();
	}

	@Override
	public void dispose() {
		if (font != null) {
			font.dispose();
			font = null;
		}

		for (IObservableValue<LocalizedString> observable : observables.values()) {
			observable.dispose();
		}
		observables.clear();

		// Releases the images in the static cache shared by all instances; the entries stay in the
		// map, and cachedImage treats them as missing.
		for (LayoutComponent component : imageCache.keySet()) {
			Image image = imageCache.get(component);
			if (image != null && !image.isDisposed()) {
				image.dispose();
			}
		}
		super.dispose();
	}

	/**
	 * Only jobs scheduled after this call receive the new context.
	 */
	public final void setContext(IEclipseContext context) {
		this.context = context;
	}
}

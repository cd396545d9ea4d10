package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.control.MediaButtonType;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.IconCanvas;
import com.dalrovia.droidcontrol.config.editor.resources.ImageEntry;
import com.dalrovia.droidcontrol.config.editor.resources.MediaIconLoader;
import com.dalrovia.droidcontrol.config.editor.util.ResourceImages;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Image gallery for media buttons. Besides the classic symbol of each {@link MediaButtonType} it
 * offers the new style icons bundled under icons/media_new, as listed by {@link MediaIconLoader},
 * and the custom icon the control already has. Choosing a bundled icon makes the button CUSTOM:
 * on OK the icon is copied into the control's icon resources and its name becomes the note.
 */
public final class MediaButtonImageGalleryDialog extends ImageGalleryDialog<MediaButtonType> {

	/**
	 * Describes the category of an image.
	 */
	public enum Category {
		/**
		 * Display all images.
		 */
		ALL,
		/**
		 * Display only new style images.
		 */
		NEW,
		/**
		 * Display only classic style images.
		 */
		CLASSIC,

		/**
		 * Display only customized images.
		 */
		CUSTOM,
	}

	/**
	 * The index file of the bundled icons, named in the error shown when it cannot be read.
	 */
	private static final String INDEX_FILE = "icons/media_new/index.json"; //$NON-NLS-1$

	/**
	 * Key of the item that shows the control's own custom icon.
	 */
	private final String customIconKey = Enums.getName(MediaButtonType.CUSTOM);

	/**
	 * Used to load the control's own icon and, on OK, to get the temp file manager for copying.
	 */
	private final IEclipseContext context;
	/**
	 * Holds the observable of the control's note, which takes the name of a chosen bundled icon.
	 */
	private final IObservableValue<IObservableValue<String>> imagePathValue;
	/**
	 * Created on first use; null until then, and also after it could not read the index.
	 */
	private MediaIconLoader iconLoader;
	/**
	 * Once set, the index is not read again, so the error dialog appears only once per dialog.
	 */
	private boolean iconLoaderFailed;

	public MediaButtonImageGalleryDialog(final IEclipseContext context, final MediaButtonType type,
			final IObservableValue<IObservableValue<String>> imagePathValue, final Color background) {
		// All types are passed, CUSTOM included; the classic loop below skips CUSTOM because its
		// item is the control's own icon.
		super(context, EnumSet.allOf(MediaButtonType.class), type, 650, 400, background);
		this.context = context;
		this.imagePathValue = imagePathValue;
		// Media button images are always grouped by category and can be filtered by name.
		filterEnabled = true;
	}

	@Override
	protected Collection<? extends Enum<?>> getCategories() {
		return EnumSet.allOf(Category.class);
	}

	@Override
	protected Enum<?> getDefaultCategory() {
		return Category.ALL;
	}

	/**
	 * Shows the images of the category whose name contains the filter text, ignoring case. The
	 * filter given by {@link #setFilter(String)} is the id of the control, whose custom icon is
	 * shown in the CUSTOM category.
	 */
	@Override
	protected void populateItemsFiltered(final Enum<?> selectedCategory, final String filterString, final long updateStamp) {
		// The grid is cleared first, so each call rebuilds it from scratch for the new category
		// and filter.
		resetItems();
		final Category category = (Category) selectedCategory;
		if (category == Category.ALL || category == Category.CLASSIC) {
			for (final MediaButtonType type : MediaButtonType.values()) {
				// A newer request has changed lastUpdate; it will rebuild the grid.
				if (updateStamp != lastUpdate) {
					return;
				}
				final String name = Enums.getName(type);
				if (type != MediaButtonType.CUSTOM && matches(name, filterString)) {
					addImage(type, name);
				}
			}
		}
		// A null filter means no control id, so there is no custom icon to load. The custom item
		// is matched by its enum name, not by the icon's file name.
		if ((category == Category.ALL || category == Category.CUSTOM) && filter != null
				&& matches(customIconKey, filterString)) {
			final Image image = ResourceImages.loadIcon(context, filter);
			createItem(image, 0, 0, MediaButtonType.CUSTOM, customIconKey);
		}
		if (category == Category.ALL || category == Category.NEW) {
			// This loop does not return early on a stale stamp, because every listed image must
			// either go to an item or be disposed.
			for (final ImageEntry entry : loadBundledImages()) {
				// Images that get no item are disposed here, the others with their item.
				if (updateStamp == lastUpdate && matches(MediaIconLoader.toImageName(entry.getPath()), filterString)) {
					// The key is the bundled path; okPressed copies from it and derives the note
					// name from it.
					createItem(entry.getImage(), 0, 0, MediaButtonType.CUSTOM, entry.getPath());
				} else {
					entry.getImage().dispose();
				}
			}
		}
		layoutGrid();
	}

	private static boolean matches(final String name, final String filterString) {
		// A null filter matches every name. Both sides are lowercased with the default locale.
		return filterString == null || name.toLowerCase().contains(filterString.toLowerCase());
	}

	/**
	 * Lists the bundled icons of the editor folder. If the index cannot be read, the error is shown
	 * once and the list stays empty.
	 */
	private List<ImageEntry> loadBundledImages() {
		if (iconLoaderFailed) {
			return Collections.emptyList();
		}
		try {
			if (iconLoader == null) {
				iconLoader = new MediaIconLoader();
			}
			return iconLoader.getImages(null);
		} catch (final Exception e) {
			LOG.error("Could not read the bundled media icons", e); //$NON-NLS-1$
			iconLoaderFailed = true;
			MessageDialog.openError(shell, Messages.MediaButtonImageGalleryDialog_ErrorTitleCouldNotOpenFile,
					String.format(Messages.MediaButtonImageGalleryDialog_ErrorMessageCouldNotOpenFile, INDEX_FILE));
			return Collections.emptyList();
		}
	}

	/**
	 * The classic symbol of the current type is selected, or the control's own icon when the type
	 * is CUSTOM; bundled icons start unselected.
	 */
	@Override
	protected boolean isSelectedItem(final MediaButtonType tmp, final String filename) {
		if (tmp != MediaButtonType.CUSTOM) {
			return tmp == selected;
		}
		// Bundled icons also carry CUSTOM, but their key is a path. Only the control's own icon
		// item matches customIconKey.
		return selected == MediaButtonType.CUSTOM && customIconKey.equals(filename);
	}

	/**
	 * A chosen bundled icon is copied into the icon resources of the control and named in its note
	 * before the dialog closes.
	 */
	@Override
	protected void okPressed() {
		final IconCanvas item = selectedItem.getValue();
		// Only a bundled icon needs copying. The own icon is excluded by its key, and a null
		// filter leaves no control to copy into. A CUSTOM item with a path key is only made after
		// iconLoader listed it, so iconLoader is set here.
		if (selection.getValue() == MediaButtonType.CUSTOM && item != null && !customIconKey.equals(item.getKey())
				&& filter != null) {
			iconLoader.copyImages(context.get(TempFileManager.class), filter, item.getKey());
			// With no holder or no note observable, the note is left as it is; the copy has
			// already been made.
			final IObservableValue<String> noteValue = imagePathValue == null ? null : imagePathValue.getValue();
			if (noteValue != null) {
				noteValue.setValue(MediaIconLoader.toImageName(item.getKey()));
			}
		}
		// Called last, so the dialog closes only after the copy and the note change.
		super.okPressed();
	}
}

package com.dalrovia.droidcontrol.license;

import com.dalrovia.droidcontrol.config.editor.history.Operation;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.resources.ImageResource;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;
import com.dalrovia.droidcontrol.config.res.ScreenConfigKey;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * An undoable operation that backs up and removes the license image, and restores it on undo.
 */
public final class LicenseSwitcher implements Operation {

	private final File licenseFile;
	private final File backupFile;
	private final ImageResource resources;
	private final ScreenConfigKey resourceConfig;
	private final boolean swapAvailable;
	private final TempFileManager settings;
	
	/**
	 * Builds new instances on every call, so callers may change package-private fields without
	 * affecting later lookups. REGISTERED_BASIC has no tier here.
	 */
	public static List<LicenseTier> getAllLicenses() {
	    return Arrays.asList(
	    		new BasicLicense(),
	    		new TitaniumLicense2017(),
	    		new SilverLicense2017(),
	    		new GoldLicense2017(),
	    		new PlatinumLicense2017(),
	    		new PlatinumSingleLicense2017(),
	    		new TitaniumLicense(),
	    		new SilverLicense2015(),
	    		new GoldLicense2015(),
	    		new PlatinumLicense2015(),
	    		new PlatinumSingleLicense(),
	    		new SalesPartnerLicense(),
	    		new SilverLicense2014(),
	    		new GoldLicense2014(),
	    		new PlatinumLicense2014(),
	    		new TitaniumLicense2012(),
	    		new SilverLicense2012(),
	    		new GoldLicense2012(),
	    		new PlatinumLicense2012()
	    	);
    }
	
	/**
	 * Returns null both for an unknown code and for a known type without a tier, such as
	 * REGISTERED_BASIC with code 2.
	 */
	public static LicenseTier getLicenseByCode(int serialCode) {
		LicenseType type = LicenseType.fromCode(serialCode);
		if (type == null)
			return null;
		for (LicenseTier each : getAllLicenses()) {
			if (each.getLicenseType() == type)
				return each;
		}
		return null;
	}
	
	/**
	 * @param context - the application-level context
	 * @param licenseFile - the license image file that is backed up and removed when this operation is executed
	 */
	public LicenseSwitcher(IEclipseContext context, File licenseFile, ImageResource resources, ScreenConfigKey resourceConfig) {
		// Determine and save the file paths for the resources, and the backup destination
		this.licenseFile = licenseFile;
		this.resources = resources;
		this.resourceConfig = resourceConfig;
		// Fails with an exception if the context holds no TempFileManager.
		this.settings = context.get(TempFileManager.class);
		this.backupFile = settings.createTempFile();
		// When false, canExecute refuses the operation, so undo and redo never see a null file.
		this.swapAvailable = licenseFile != null && backupFile != null;
	}

	@Override
	public final boolean canExecute() {
		// Returning true performs the operation as a side effect, so this should be called once
		// per execution.
		if (!swapAvailable)
			return false;
		redo();
		return true;
	}

	@Override
	public final void undo() {
		// Moves the backup back to the license path before re-registering it, so the resource
		// points at an existing file.
		copyFile(backupFile, licenseFile);
		resources.setImageFile(resourceConfig, licenseFile);
	}

	@Override
	public final void redo() {
		// The file is moved before the image is removed, so the backup exists even if the removal
		// fails.
		copyFile(licenseFile, backupFile);
		resources.removeImage(resourceConfig);
	}

	/**
	 * @param sourceFile - the existing file to be copied
	 * @param targetFile - the target destination file to be overridden
	 */
	private static void copyFile(File sourceFile, File targetFile) {
		try {
			EditorUtils.moveFile(sourceFile, targetFile);
		} catch (IOException e) {
			// Wraps the checked IOException so undo and redo keep the Operation signatures.
			throw new IllegalStateException(e);
		}
	}
}

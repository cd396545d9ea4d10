package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConfigEntry;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.JavascriptAddressConfig;
import com.dalrovia.droidcontrol.config.JavascriptConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.dialogs.JavascriptConfigParser;
import com.dalrovia.droidcontrol.config.editor.history.Operation;
import com.dalrovia.droidcontrol.util.AddressUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Backup of a directory in a temporary folder provided by a {@link TempFileManager}.
 * {@link Operation#canExecute()} moves the original into the backup location if a backup applies.
 */
public final class FileBackup implements Operation {
	/**
	 * Shared manager that supplies the backup folder; only asked for a folder once, in the
	 * constructor.
	 */
	private final TempFileManager tempFileProvider;
	private final File originalFile;
	/**
	 * Created empty by the temp manager; redo() deletes it first so the rename into this path can
	 * succeed.
	 */
	private File backupFile;
	/**
	 * Fixed at construction; a file (not a directory) or a null backup location leaves this false
	 * for good.
	 */
	private boolean hasBackup;

	
	/**
	 * Constructor. Immediately creates the temporary backup location.
	 * @param tempFileProvider Temporary file manager
	 * @param originalFile Original file or directory
	 * @throws IOException Backup location could not be created
	 */
	public FileBackup(TempFileManager tempFileProvider, File originalFile) throws IOException {
		this.tempFileProvider = tempFileProvider;
		this.originalFile = originalFile;
		backupFile = this.tempFileProvider.createTempFolder();
		
		// Backup only applies to directories with a backup location
		hasBackup = originalFile.isDirectory() && backupFile != null;
	}

	
	@Override
	public final boolean canExecute() {
		// Executing is the act of moving the original away, so a successful check has already
		// changed the file system.
		if (hasBackup) {
			redo();
			return true;
		} else {
			return false;
		}
	}


	@Override
	public final void undo() {
		// Moves the backup back under the original name; the result of renameTo is not checked, so
		// a failed restore passes silently.
		backupFile.renameTo(originalFile);
	}

	@Override
	public final void redo() {
		// The empty temp folder must go first, because renaming onto an existing directory fails
		// on most platforms.
		backupFile.delete();
		// Moves rather than copies, so the original path is gone until undo() runs.
		originalFile.renameTo(backupFile);
	}

	
	/* ----- Configuration merging ----- */
	
	
	/**
	 * Imports the {@link Address}es and {@link ConfigEntry Configuration Entries} from an existing Javascript connection file
	 * into existing collections.
	 * @param context Eclipse service context
	 * @param selectedFile Javascript connection file to import
	 * @param config {@link JavascriptConnectionConfig} into which to import connection config keys when <code>keys</code> is <code>null</code>; owner of imported addresses
	 * @param addresses {@link Address}es into which to import the address list
	 * @param keys List of configuration entries into which to import connection config keys (if <code>null</code>, imports into <code>config</code>)
	 */
	public static void mergeConfiguration(IEclipseContext context, File selectedFile, JavascriptConnectionConfig config, Collection<Address> addresses, List<ConfigEntry> keys) {
		// The whole file is parsed before anything is merged, so a parse failure leaves both
		// target collections untouched.
		JavascriptAddressConfig importedConfig = JavascriptConfigParser.parseScriptFile(context, selectedFile, null);

		// Merge config keys
		for (String key : importedConfig.getConfiguration().keySet()) {
			ConfigEntry newKey = importedConfig.getConfiguration().get(key);
			// Two targets: the caller's key list when given, otherwise the config's own map.
			if (keys != null) {
				// contains() relies on ConfigEntry equality; an entry equal to one present is
				// skipped, and any other goes to mergeKey, which matches by key name.
				if (!keys.contains(newKey))
					mergeKey(config, newKey, keys);
			} else {
				if (!config.getConfiguration().containsValue(newKey))
					mergeKey(config, newKey, keys);
			}
		}
		
		// Add new addresses to existing ones, or modify existing ones
		List<JavascriptAddress> addressesToAdd = importedConfig.getAddresses();
		if (addressesToAdd != null) {
			// A null collection gets a local list that the caller never sees, so imported
			// addresses are lost in that case.
			if (addresses == null)
				addresses = new ArrayList<Address>();
			
			for (JavascriptAddress newAddress : addressesToAdd) 
				mergeAddress(context, config, addresses, newAddress);
		}
	}
	
	
	/**
	 * Merges an imported configuration entry into the existing config
	 * @param config {@link JavascriptConnectionConfig} into which to import connection config keys (used when <code>keys</code> is <code>null</code>)
	 * @param newKey {@link ConfigEntry} to import data from
	 * @param keys List of {@link ConfigEntry} into which to add new keys (if <code>null</code>, imports into <code>config</code>)
	 */
	private static void mergeKey(JavascriptConnectionConfig config, ConfigEntry newKey, List<ConfigEntry> keys) {
		// Stays false when no entry with the same key name exists, which leads to adding the new
		// entry.
		boolean modified = false;
		if (keys != null) {
			// Differentiate via the key itself
			for (ConfigEntry key : keys) {
				// Only the first match by key name is updated; later duplicates in the list stay
				// as they are.
				if (key.getKey().equals(newKey.getKey())) {
					copyKeyProperties(newKey, key);
					modified = true;
					break;
				}
			}
		} else {
			// Differentiate via the configuration map key
			for (String key : config.getConfiguration().keySet()) {
				ConfigEntry existingKey = config.getConfiguration().get(key);
				// Matches on the map key, not on the entry's own getKey(), so an entry stored
				// under a different map key is not found.
				if (key.equals(newKey.getKey())) {
					copyKeyProperties(newKey, existingKey);
					modified = true;
					break;
				}
			}
		}
		
		// A new key is added as the very imported object, not as a copy.
		if (!modified) {
			// Add new key
			if (keys != null)
				keys.add(newKey);
			else
				config.getConfiguration().put(newKey.getKey(), newKey);
		}
	}
	
	
	/**
	 * Imports key properties from another key (except for the value if existing)
	 * @param from Source key
	 * @param to Destination key
	 */
	private static void copyKeyProperties(ConfigEntry from, ConfigEntry to) {
		// Description and the mandatory flag are always overwritten by the imported values.
		to.setDescription(from.getDescription());
		to.setMandatory(from.isMandatory());
		String value = to.getValue();
		// An existing non-empty value wins; only a null or empty value takes the imported one.
		if (value == null || value.isEmpty())
			to.setValue(from.getValue());
	}
	
	
	/**
	 * Imports an address into an existing collection; updates existing addresses or adds additional ones.
	 * @param context Eclipse service context
	 * @param config Target connection config
	 * @param addresses {@link Address} collection to modify
	 * @param newAddress Address data to import
	 */
	private static void mergeAddress(IEclipseContext context, JavascriptConnectionConfig config, Collection<Address> addresses, JavascriptAddress newAddress) {
		// Address already present? -> Update it
		for (Address exAddress : addresses) {
			// Matching on either property name or display name; every entry in the collection is
			// cast, so a non-Javascript address here throws ClassCastException.
			if (((JavascriptAddress)exAddress).getPropertyName().equals(newAddress.getPropertyName()) ||
					exAddress.getName().equals(newAddress.getName())) {
				
				// Name and id of the existing address are kept; all other imported settings
				// replace the current ones.
				JavascriptAddress test = (JavascriptAddress)exAddress;
				test.setCanRead(newAddress.isCanRead());
				test.setCanWrite(newAddress.isCanWrite());
				test.setDataType(newAddress.getDataType());
				test.setPropertyName(newAddress.getPropertyName());
				test.setRefreshInterval(newAddress.getRefreshInterval());
				test.setIconId(newAddress.getIconId());
				test.setIconName(newAddress.getIconName());
				test.setRangeFrom(newAddress.getRangeFrom());
				test.setRangeTo(newAddress.getRangeTo());
				return;
			}
		}
			
		// Address not present -> Add it
		context.get(IdGenerator.class);
		// The imported name is formatted with the config's name before the duplicate check, so the
		// check below compares formatted names.
		newAddress.setName(AddressUtils.formatDisplayName(newAddress.getName(), config.getName()));
		
		// Skip if the formatted name or the property name is already taken
		for (Address exAddress : addresses) {
			// A second check is needed because the first loop compared the unformatted name.
			if (exAddress.getName().equals(newAddress.getName()) ||
					((JavascriptAddress)exAddress).getPropertyName().equals(newAddress.getPropertyName()))
				return;
		}
		
		// A fresh object with a new id owned by config is stored, so the parsed address is never
		// put in the collection itself.
		JavascriptAddress newClonedAddress = new JavascriptAddress(IdGenerator.newAdId(), config, 
				newAddress.getName(), newAddress.getPropertyName(), 
				newAddress.getDataType(), newAddress.isCanRead(), newAddress.isCanWrite());
		
		newClonedAddress.setIconId(newAddress.getIconId());
		newClonedAddress.setIconName(newAddress.getIconName());
		newClonedAddress.setRangeFrom(newAddress.getRangeFrom());
		newClonedAddress.setRangeTo(newAddress.getRangeTo());
		newClonedAddress.setRefreshInterval(newAddress.getRefreshInterval());

		addresses.add(newClonedAddress);
	}
}

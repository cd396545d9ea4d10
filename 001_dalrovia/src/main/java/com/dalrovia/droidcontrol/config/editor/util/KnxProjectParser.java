package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.knx.KnxDataType;
import com.dalrovia.knx.KnxException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.lingala.zip4j.ZipFile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.SAXException;

/**
 * Automatically imports a KNX database (A knxproj file) and parses it.
 */
public final class KnxProjectParser implements AddressParser {
	/**
	 * Device files from all M- folders, in directory listing order.
	 */
	private final List<File> mFiles = new ArrayList<>();
	private IProgressMonitor progressMonitor;
	private File extractDir;

	/**
	 * Never set or read inside this class.
	 */
	public boolean valid;
	private File projectXml;
	private File groupXml;
	private SAXParser saxParser;

	/**
	 * Result store; filled by the SAX handlers, which get this parser and use these
	 * package-visible maps.
	 */
	final HashMap<String, AddressData> addressesById = new HashMap<>();
	final HashMap<String, TypedItem> dataTypesById = new HashMap<>();
	final HashMap<String, GroupAddressEntry> groupAddressesById = new HashMap<>();

	/**
	 * Keyed by AddressData, so its equality decides which references an address finds.
	 */
	final HashMap<AddressData, List<ComObjectRef>> comObjectsByAddress = new HashMap<>();
	final HashMap<String, ComObjectRef> comObjectsById = new HashMap<>();

	
	@Override
	/**
	 * Parses an ETS KNX project and creates an Address List.
	 * @param file Project file to parse (only knxproj is currently supported)
	 */
	public List<AddressData> parse(File file, IProgressMonitor progressMonitor) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities of the project files
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// One parser is reused for all files, one parse at a time.
			saxParser = factory.newSAXParser();
			this.progressMonitor = progressMonitor;

			String ext = EditorUtils.getFileExtension(file);
			if (ext.equals(".knxproj")) {
				// Must run first; it sets projectXml, groupXml and mFiles that countWork and the
				// parses need.
				extractProject(file);
				int work = countWork();
				if (progressMonitor != null)
					progressMonitor.beginTask(Messages.KnxProjAddressParser_LabelParsingAddresses, work);
				ProjectInfoHandler projectInfoHandler = new ProjectInfoHandler(this);
				saxParser.parse(projectXml, projectInfoHandler);
				// Work is counted in bytes; casting to int overflows for files over 2 GB.
				reportWork((int)projectXml.length());
				parseDeviceFiles();
				// Group addresses are parsed after device files; the type resolution below needs
				// both.
				saxParser.parse(groupXml, new GroupAddressHandler(this));
				reportWork((int)groupXml.length());
				resolveDataTypes();
				if (progressMonitor != null) progressMonitor.done();
				
				ArrayList<AddressData> result = new ArrayList<>(addressesById.values());

				// Deleted only on success; any exception leaves the extracted folder behind.
				EditorUtils.deleteDirectory(extractDir);
				return result;
			} else {
				throw new UnsupportedOperationException("Invalid file extension: " + ext);
			}
		} catch (Exception e) {
			// Checked parse errors, including cancellation as InterruptedException, reach the
			// caller undeclared.
			throw sneakyThrow(e);
		}
	}


	/**
	 * Extracts a zipped project into a temporary directory and locates its files
	 * @param file Project file
	 */
	private void extractProject(File file) throws IOException {
		extractDir = EditorUtils.createTempDirectory();
		ZipFile zipFile = new ZipFile(file);
		try {
			zipFile.extractAll(extractDir.getPath());
		} finally {
			zipFile.close();
		}
		
		locateProjectFiles(extractDir);
	}
	
	
	/**
	 * Locates current-format project files (in P-XYZ/ and M-Abcd/ subfolders)
	 * @param dir Project root directory
	 */
	private void locateProjectFiles(File dir) {
		// listFiles() returns null when dir cannot be read, which throws NullPointerException
		// here.
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				if (f.getName().startsWith("P-")) {
					// Point to project and group address list files
					projectXml = new File(f, "project.xml");
					if (!projectXml.exists())
						projectXml = new File(f, "project.xml");
					groupXml = new File(f, "0.xml");
				} else if (f.getName().startsWith("M-")) {									
					for (File f2 : f.listFiles()) {
						if (f2.getName().startsWith("M-")) {
							// Device file located -> Add it to the flat file list
							mFiles.add(f2);
						}
					}
				}
			} else {
				// A P- zip file at top level means the project data is encrypted.
				if (f.getName().startsWith("P-") && f.getName().toLowerCase().endsWith(".zip")) {
					throw new PasswordProtectedException("ETS project is password-protected");
				}
			}
		}		
		
		// Both are set together, so one check covers a missing P- folder.
		if (projectXml == null || groupXml == null)
			throw new KnxException("ETS project has an invalid format");
	}		
	
	
	/**
	 * Calculates the number of work units required to finish project parsing.
	 * @return Work units
	 */
	private int countWork() {
		long sum = 0;
		for (File f : mFiles) {
			sum += f.length();
		}
		
		// Same byte total that reportWork later adds up; a sum above Integer.MAX_VALUE wraps
		// negative.
		int result = (int)(sum + projectXml.length() + groupXml.length());
		return result;
	}
	
	
	/**
	 * Iterates over all device files in the project and attempts to find all communication objects referencing
	 * known group addresses
	 * @throws IOException
	 * @throws SAXException
	 */
	private void parseDeviceFiles() throws IOException, SAXException {
		for (File mFile : mFiles) {
			saxParser.parse(mFile, new ComObjectHandler(this));
			reportWork((int)mFile.length());
		}
	}


	/**
	 * Resolves data types for all project addresses from the data of devices' communication object lists.
	 */
	private void resolveDataTypes() {
		for (AddressData address : addressesById.values()) {
			// Lookup order: names of com objects, then group addresses, then datapoint types, then
			// size labels.
			List<ComObjectRef> comObjects = comObjectsByAddress.get(address);
			if (comObjects != null) {
				// Resolve the address data type via the communication objects' names
				KnxDataType dataType = typeFromComObjects(comObjects);
				
				List<GroupAddressEntry> groupAddresses = null;
				List<TypedItem> dpTypes = null;
				if (dataType == null) {
					// Resolve via all direct links to group addresses
					groupAddresses = toGroupAddresses(comObjects);
					dataType = typeFromComObjects(groupAddresses);
				}
				
				if (dataType == null) {
					// Resolve via all datapoint types
					dpTypes = toDatapointTypes(groupAddresses);
					dataType = typeFromComObjects(dpTypes);
				}
				
				if (dataType != null) {
					// Numeric data type resolved -> Map it
					address.setDataType(dataType);
				} else {
					// No exact numeric data type found -> Derive data type by data type labels
					DatatypeInfo guess = deriveDataType(groupAddresses);
					if (guess.getDataType() == null)
						guess = deriveDataType(dpTypes);
					address.setDataType(guess.getDataType());
					address.setDatatypeUncertain(guess.isUncertain());
				}
			} else {
				// No com objects: fall back to the single directly linked object, if any.
				String linkedAddressId = address.getLinkedId();
				if (linkedAddressId != null) {
					// At least resolve via the direct address link object
					ComObjectRef link = comObjectsById.get(linkedAddressId);
					if (link != null) {
						KnxDataType dataType = KnxDataType.fromDptName(link.getName());
						address.setDataType(dataType);
					}
				}
			}
		}
	}
	
	
	/**
	 * Checks communication object references (links) for numeric data types.
	 * @param comObjects Communication objects to check
	 * @return Data type found
	 */
	private static KnxDataType typeFromComObjects(List<? extends NamedItem> comObjects) {
		// First name that maps to a DPT wins; a null element throws NullPointerException.
		for (NamedItem c : comObjects) {
			// Attempt to resolve a DPT from the type
			KnxDataType type = KnxDataType.fromDptName(c.getName());
			if (type != null)
				return type;
		}
			
		return null;
	}
	

	/**
	 * Derives addresses' data types by their group addresses' data size labels
	 * @param list Group addresses
	 * @return Data type info object
	 */
	private static DatatypeInfo deriveDataType(List<? extends TypedItem> list) {
		KnxDataType minDataType = null;
		boolean uncertain = false;
		for (TypedItem ga : list) {
			KnxDataType groupAddressType = KnxDataType.fromSizeLabel(ga.getTypeId());
			if (groupAddressType != null) {
				if (minDataType == null) {
					minDataType = groupAddressType;
				} else {
					if (groupAddressType != minDataType)
						uncertain = true;
					// The smallest code wins, for example 8-bit beats 16-bit when labels disagree.
					if (groupAddressType.getCode() < minDataType.getCode())
						minDataType = groupAddressType;
				}
			}
		}
		
		// These two types are always marked uncertain even when all labels agree.
		if (minDataType == KnxDataType.UNSIGNED_8 || minDataType == KnxDataType.FLOAT_16)
			uncertain = true;
		
		return new DatatypeInfo(minDataType, uncertain);
	}
	
	
	/**
	 * Converts a list of communication object references to the group addresses they link to
	 * @param list Communication object references
	 * @return Group addresses
	 */
	private List<GroupAddressEntry> toGroupAddresses(List<ComObjectRef> list) {
		ArrayList<GroupAddressEntry> result = new ArrayList<>();
		for (ComObjectRef comObject : list) {
			// Ids with no group address are skipped.
			GroupAddressEntry groupAddress = groupAddressesById.get(comObject.getComObjectId());
			if (groupAddress != null)
				result.add(groupAddress);
		}
		return result;
	}
	
	
	/**
	 * Converts a list of group addresses to a list of datapoint types
	 * @param list Group addresses
	 * @return datapoint types (with datapoint identifiers and names)
	 */
	private List<TypedItem> toDatapointTypes(List<GroupAddressEntry> list) {
		ArrayList<TypedItem> result = new ArrayList<>();
		for (GroupAddressEntry groupAddress : list) {
			TypedItem dataType = dataTypesById.get(groupAddress.getAddress());
			if (dataType != null)
				result.add(dataType);
		}
		return result;
	}

	
	/**
	 * Reports work units to the progress monitor if this is set on the parser
	 * @param workUnits Work units to report
	 */
	private void reportWork(int workUnits) {
		if (progressMonitor != null) {
			// Cancellation is only checked at work reports, that is, between whole files.
			checkCancelled();
			progressMonitor.worked(workUnits);
		}
	}
	
	
	/**
	 * Checks whether the progress monitor has been cancelled
	 * @throws InterruptedException Cancellation detected
	 */
	private void checkCancelled() {
		try {
			if (progressMonitor != null && progressMonitor.isCanceled()) {
				// Thrown and caught at once so that it can be rethrown unchecked.
				throw new InterruptedException();
			}
		} catch (InterruptedException e) {
			throw sneakyThrow(e);
		}
	}
	
	
	/**
	 * Rethrows a checked exception without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

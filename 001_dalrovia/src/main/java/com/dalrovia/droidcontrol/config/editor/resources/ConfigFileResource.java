package com.dalrovia.droidcontrol.config.editor.resources;

import com.dalrovia.droidcontrol.config.BaseBean;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;
import com.dalrovia.droidcontrol.config.res.IdQualifier;
import com.dalrovia.droidcontrol.util.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import lombok.SneakyThrows;

/**
 * Represents a configuration file resource. Content is written with UTF-8
 * encoding
 */
public class ConfigFileResource extends BaseBean {

	/**
	 * File 'name' qualifier
	 */
	protected final IdQualifier qualifier;
	
	/**
	 * Resource folder name (such as "connection")
	 */
	protected final String folderName;
	
	/**
	 * File name (including extension)
	 */
	protected String fileName;
	
	/**
	 * Constructor
	 * @param qualifier - file qualifier
	 * @param folderName - parent folder name
	 * @param fileName - file name with extension
	 */
	public ConfigFileResource(IdQualifier qualifier, String folderName, String fileName) {
		this.qualifier = qualifier;
		this.folderName = folderName;
		this.fileName = fileName;
	}

	/**
	 * @return the resourceIdQualifier
	 */
	public IdQualifier getResourceIdQualifier() {
		return qualifier;
	}

	/**
	 * @return the resourceFolderName
	 */
	public String getResourceFolderName() {
		return folderName;
	}

	/**
	 * Returns the resource file name
	 */
	public String getResourceFileName() {
		return fileName;
	}

	/**
	 * Writes the provided string into the content file
	 * @param content - string to write (UTF-8)
	 */
	public final void writeContent(TempFileManager tempFiles, String content) throws IOException {
		File file = getFile(tempFiles);
		BufferedWriter bo = null;
		try {
			// Always truncates and writes UTF-8, whatever the platform default charset is.
			bo = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file,false),Charset.forName("UTF-8")));
			bo.write(content);
		}
		finally {
			if ( bo != null ) {
				// Closing flushes the buffered content. If close fails, the IOException reaches
				// the caller.
				bo.close();
			}
		}
	}
	
	/**
	 * Reads file contents into a string
	 */
	public String readContent(TempFileManager tempFiles) throws IOException {
		// Creates an empty file first if none exists, so a new resource reads as empty text rather
		// than failing.
		return FileUtils.readFileText(getFile(tempFiles));
	}
	
	/**
	 * Obtains the file, creating it if it does not exist
	 */
	public final File getFile(TempFileManager tempFiles) {
		// The file name is read on each call, so a subclass that changes fileName redirects later
		// calls.
		File file = tempFiles.resolveFile(folderName, fileName, qualifier);
		if ( ! file.exists() ) {
			createFile(tempFiles);
		}
		return file;
	}
	
	/**
	 * Creates a new empty file
	 * @throws IOException if the file could not be created (thrown unchecked)
	 */
	@SneakyThrows
	protected final void createFile(TempFileManager tempFiles) {
		File file = tempFiles.resolveFile(folderName,fileName,qualifier);
		// The mkdirs result is ignored. A missing parent shows up as an IOException from
		// createNewFile.
		file.getParentFile().mkdirs();
		// Also fails when the file already exists, so callers check for it first.
		if ( file.createNewFile() == false ) {
			throw new IOException("File creation failed");
		}
	}
	
}

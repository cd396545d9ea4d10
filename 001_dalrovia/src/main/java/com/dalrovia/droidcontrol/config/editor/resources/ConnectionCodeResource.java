package com.dalrovia.droidcontrol.config.editor.resources;

import com.dalrovia.droidcontrol.config.util.JsDecrypter;
import com.dalrovia.droidcontrol.config.JavascriptConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;
import com.dalrovia.droidcontrol.config.res.IdQualifier;

import java.io.IOException;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents the connection code file.
 */
public class ConnectionCodeResource extends ConfigFileResource {
	
	/**
	 * Logger for this class
	 */
	private static final Logger logger = LoggerFactory.getLogger(ConnectionCodeResource.class);
	
	private final TempFileManager pathResolver;
	private boolean encrypted;

	/**
	 * Creates a new connection code resource
	 * @param connectionConfig - configuration
	 * @param resolver - pathResolver for resources
	 */
	public ConnectionCodeResource(JavascriptConnectionConfig connectionConfig, TempFileManager resolver) {
		this(connectionConfig,resolver,false);
	}
	
	/**
	 * Creates a new connection code resource
	 * @param connectionConfig - configuration
	 * @param resolver - pathResolver for resources
	 * @param encrypted - whether a new code file is encrypted
	 */
	public ConnectionCodeResource(JavascriptConnectionConfig connectionConfig, TempFileManager resolver, boolean encrypted) {
		// This name is only provisional. The body picks the file that already exists.
		super(IdQualifier.of(connectionConfig.getId()),"connection", encrypted ? "code.enc" : "code.js" );
		this.pathResolver = resolver;
		this.encrypted = encrypted;
		//Use the existing code file, either encrypted (code.enc) or plain (code.js)
		fileName = "code.enc";
		if ( pathResolver.resolveFile(folderName, fileName, qualifier).exists() ) {
			this.encrypted = true;
		}
		else {
			fileName = "code.js";
			if ( pathResolver.resolveFile(folderName, fileName, qualifier).exists() ) {
				this.encrypted = false;
			}
			else {
				//Not exists: encrypted attribute is decisive
				fileName = this.encrypted ? "code.enc" : "code.js";
				try {
					// An existing file makes createFile throw, but both names were just checked as
					// absent.
					createFile(pathResolver);
				}
				catch ( Exception err ) {
					//createFile throws its IOException unchecked
					if ( !(err instanceof IOException) ) {
						// Anything other than an I/O failure, such as a runtime exception, is
						// rethrown. A failed creation is only logged.
						throw err;
					}
					logger.error("Error creating Javascript code file",err);
				}
			}
		}
	}

	@Override
	public final String readContent(TempFileManager tempFiles) throws IOException {
		final String rawContent = super.readContent(tempFiles);
		// The raw text is read first only to detect the packed format. The file is then reread as
		// bytes, because the text decoding would not keep the binary content intact.
		if ( JsDecrypter.isPacked(rawContent) ) {
			final byte[] encryptedContent;
			encryptedContent = Files.readAllBytes(getFile(tempFiles).toPath());
			return JsDecrypter.decrypt(encryptedContent);
		}
		else {
			return rawContent;
		}
	}
	
	public final boolean hasCode(TempFileManager tempFiles) throws IOException {
		// True for encrypted resources without reading the file. Otherwise the file is read and
		// checked for the packed format.
		return encrypted || JsDecrypter.isPacked(super.readContent(tempFiles));
	}

}

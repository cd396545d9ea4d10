/*
 * Manages Javascript connection drivers for the editor. It queries a remote service for the driver
 * list and per-driver updates, and downloads code and signature files into per-driver folders
 * under the editor's js directory. A folder counts as installed only when its RSA-SHA256 signature
 * verifies and DebugFlags still caches metadata under the driver's name. Updates run in an
 * UpdateDriversJob, which reads and writes lastUpdateTime here to throttle scheduling. Installed
 * code is copied, together with its signature, into a profile's connection resources.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.util.JsDecrypter;
import com.dalrovia.droidcontrol.config.util.RsaSha256Verifier;
import com.dalrovia.droidcontrol.config.JavascriptAddressConfig;
import com.dalrovia.droidcontrol.config.JavascriptConnectionConfig;
import com.dalrovia.droidcontrol.config.JavascriptDriverData;
import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.editor.EditorPaths;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.resources.ConnectionCodeResource;
import com.dalrovia.droidcontrol.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavascriptDriverManager
{
	final static Logger log = LoggerFactory.getLogger( JavascriptDriverManager.class );
	/**
	 * Shared with UpdateDriversJob: it is set to the finish time after a successful run and reset
	 * to 0 after a failed one. A value of 0 always lets the next scheduleUpdate start a job.
	 */
	static long lastUpdateTime = 0;

	private static final Language defaultLanguage = Language.ENGLISH;
	
	// Driver entry for custom connections
	public static final JavascriptDriverData customDriver = new JavascriptDriverData( "custom",
			new LocalizedString( defaultLanguage, Messages.JavascriptDriverData_LabelCustomConnection ), 
			"1.0", 
			new LocalizedString( defaultLanguage, Messages.JavascriptDriverData_DescriptionCustomConnection ), 
			new LocalizedString( defaultLanguage, Messages.JavascriptDriverUtils_CategoryCustom ) 
	);

	private JavascriptDriverManager()
	{
	}

	public static void scheduleUpdate()
	{
		boolean forceUpdate = DebugFlags.isForceUpdate();
		// One hour is 60 * 60 * 1000 = 3,600,000 ms. The force flag also makes the job clear
		// cached driver data before fetching.
		boolean lastUpdateMoreThanAnHourAgo = lastUpdateTime == 0 || ( System.currentTimeMillis() - lastUpdateTime ) > ( 60 * 60 * 1000 );
		if( forceUpdate || lastUpdateMoreThanAnHourAgo )
		{
			new UpdateDriversJob( "Update Javascript connections", forceUpdate ).schedule();
		}
	}

	/**
	 * Network and JSON errors propagate unchecked through SneakyThrows. A response whose status is
	 * not "ok" yields an empty list after a warning, but it must still carry a "code" field or
	 * getString throws.
	 */
	@SneakyThrows
	public static ArrayList<JavascriptDriverData> fetchDriverList()
	{
		ArrayList<JavascriptDriverData> drivers = new ArrayList<JavascriptDriverData>(); 

		BufferedReader in = null;
		try {
			URL url_name = new URL("https://api.vendor.example/editor/iot/api/listDrivers");
			HttpURLConnection conn = (HttpURLConnection) url_name.openConnection();
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			JSONObject driverList = readJson(in);
			String status = driverList.getString( "status" );
			if( "ok".equals( status ) )
			{
				parseDrivers( driverList, drivers );
			}
			else
			{
				String code = driverList.getString( "code" );
				log.warn( "Could not get list of Javascript drivers. Status: {}, code: {}", status, code );
			}
        	
        } finally {
        	if( in != null ) {
        		try {
        			in.close();
        		} catch( IOException e ) {
        			// ignore
        		}
        	}
        }
		return drivers;
	}
	
	private static void parseDrivers( JSONObject driverList, ArrayList<JavascriptDriverData> drivers )
	{
		// Each array entry becomes one JavascriptDriverData with labels in the current language,
		// added in response order.
		JSONArray arr = driverList.getJSONArray( "drivers" );
		for (int i = 0; i < arr.length(); i++) {
			JavascriptDriverData driver = new JavascriptDriverData( arr.getJSONObject(i), Language.current() );
			drivers.add( driver );
		}
	}

	@SneakyThrows
	private static JSONObject readJson(BufferedReader reader) {
		// Lines are joined with no separator, so the text parsed is the response with its line
		// breaks removed.
		String result = "";
		String line = null;
		while ((line = reader.readLine()) != null)
			result += line;
		
		JSONObject obj = new JSONObject(result);
		return obj;
	}
	
	static JSONObject fetchDriver( JavascriptDriverData driverData, JavascriptDriverData installedDriver ) throws IOException
	{
		BufferedReader in = null;
		try {
			// A driver with no cached data is reported to the service as version "0.0".
			String driverVersion = installedDriver == null ? "0.0" : installedDriver.getVersion();
			String urlTemplate = "https://api.vendor.example/editor/iot/api/getDriver&name=%s&version=%s";
			URL url_name = new URL( String.format( urlTemplate, driverData.getName(), driverVersion ) );
			HttpURLConnection conn = (HttpURLConnection) url_name.openConnection();
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			return readJson(in);
		} finally {
        	if( in != null ) {
        		try {
        			in.close();
        		} catch( IOException e ) {
        			// ignore
        		}
        	}
        }
	}
	
	/**
	 * Copies the stream into destFile in 1024-byte chunks, overwriting any existing file. Both
	 * streams are closed in finally even when the copy fails.
	 */
	@SneakyThrows
	static void downloadFile( URL url, File destFile )
	{
		URLConnection conn = url.openConnection();
		conn.connect();

		// Downloading the file
		InputStream input = new BufferedInputStream( url.openStream() );
		OutputStream output = null;
		try
		{
			output = new FileOutputStream( destFile );

			byte data[] = new byte[1024];
			int count;
			while( ( count = input.read( data, 0, 1024 ) ) != -1 )
			{
				output.write( data, 0, count );
			}
			log.trace( "Successfully downloaded file {}", destFile.getPath() );
		}
		finally
		{
			if( input != null )
				input.close();
			if( output != null )
				output.close();
		}
	}
	
	static void deleteFiles( File parent )
	{
		// Only direct children are removed, and parent must be an existing directory because
		// listFiles otherwise returns null. Non-empty subdirectories fail to delete and are only
		// logged.
		for( File childFile : parent.listFiles() )
		{
			if( !childFile.delete() )
			{
				log.warn( "Could not delete existing file: {}", childFile.getName() );
			}
		}
	}
	
	public static List<JavascriptDriverData> listInstalledDrivers()
	{
		ArrayList<JavascriptDriverData> drivers = new ArrayList<>();
		// A folder is listed only if isValidDriverDir passes and DebugFlags still holds data for
		// its name. A verified folder without cached data, such as one being updated, is skipped.
		for( File driverDir : EditorPaths.getJsDir().listFiles() )
		{
			String key = driverDir.getName();
			boolean valid = isValidDriverDir( driverDir );
			if( valid )
			{
				final JavascriptDriverData cachedDriverData = DebugFlags.getJavascriptDriverData( key );
				if( cachedDriverData != null )
				{
					drivers.add( cachedDriverData );
				}
			}
			else
			{
				log.warn( "Invalid driver directory: {}", driverDir.getName() );
				// Clearing the cache entry keeps an invalid folder unlisted until an update
				// rewrites it.
				DebugFlags.setJavascriptDriverData( key, null );
			}

		}
		return drivers;
	}

	private static boolean isValidDriverDir( File driverDir )
	{
		// code.js wins when both code files exist; code.enc is checked only as a fallback.
		if( driverDir.isDirectory() )
		{
			// valid driver directory must have enc/js file and a signature
			File encOrJsFile = new File( driverDir, "code.js" );
			File signatureFile = new File( driverDir, "code.sign" );
			if( !encOrJsFile.exists() )
			{
				encOrJsFile = new File( driverDir, "code.enc" );
			}
			
			return encOrJsFile.exists() && signatureFile.exists() && verifySignature( encOrJsFile, signatureFile );
		}
		else
		{
			return false;
		}
	}

	public static JavascriptDriverData getInstalledDriver( JavascriptDriverData driverData )
	{
		// Reads only the cache, so this can return a driver whose folder fails verification.
		return DebugFlags.getJavascriptDriverData( driverData.getName() );
	}
	
	private static boolean verifySignature( File file, File signatureFile )
	{
		if( file == null )
		{
			return false;
		}
		
		try
		{
			byte[] fileData = Files.readAllBytes( file.toPath() );
			
			String fileText = FileUtils.readFileText( file );
			// Packed files are checked against their decrypted text, so the signature covers the
			// plain code, encoded with the platform default charset, rather than the stored bytes.
			if( JsDecrypter.isPacked( fileText ) )
			{
				fileData = JsDecrypter.decrypt( fileData ).getBytes();
			}
			
			byte[] signature = Files.readAllBytes( signatureFile.toPath() );
			
			boolean verified = RsaSha256Verifier.getInstance().verify( fileData, signature );
			
			if( !verified )
			{
				log.warn( "Invalid signature for {}", file == null ? null : file.getName() );
			}
			return verified;

		}
		catch( Exception e )
		{
			// Any read, decrypt or verify error counts as not verified and is logged only at trace
			// level.
			log.trace( "Error verifying signature", e );
			return false;
		}
	}
	
	public static int countUnverifiedConnections( IEclipseContext context )
	{
		Profile profile = context.get( Profile.class );

		TempFileManager profileDirectory = context.get( TempFileManager.class );
		// Returns 0 when the context lacks either object, which looks the same as having no
		// unverified connections.
		if( profile == null | profileDirectory == null )
		{
			log.error( ( profile == null ? "Profile" : "ProfileDirectory" ) + " is null" ); //$NON-NLS-1$
			return 0;
		}
		
		int count = 0;
		Iterable<ConnectionConfig> connectionConfigs = profile.getConnectionConfigs();
		// Only JavascriptConnectionConfig entries are checked; other connection types never add to
		// the count.
		for( ConnectionConfig connectionConfig : connectionConfigs )
		{
			if( connectionConfig instanceof JavascriptConnectionConfig )
			{
				JavascriptConnectionConfig jsConnection = (JavascriptConnectionConfig) connectionConfig;
				if( isSignatureInvalid( profileDirectory, jsConnection ) )
				{
					count++;
				}
			}
		}
		return count;
	}

	public static boolean isSignatureInvalid( TempFileManager profileDirectory, JavascriptConnectionConfig jsConnection )
	{
		ConnectionCodeResource connectionCode = new ConnectionCodeResource( jsConnection, profileDirectory );
		try
		{
			// An exception while locating or checking the file also counts as invalid, so false is
			// returned only after a successful verification.
			File file = connectionCode.getFile( profileDirectory );
			File sign = new File( file.getParentFile(), "code.sign" );
			if( verifySignature( file, sign ) ) {
				return false;
			}
		}
		catch( Exception e )
		{
			log.error( "Could not verify Javascript connection signature." );
		}
		return true;
	}
	
	public static boolean hasAddresses(JavascriptConnectionConfig jsConnection)
	{
		// The instanceof test alone already excludes null.
		if( jsConnection != null && jsConnection instanceof JavascriptAddressConfig) {
			
			List<?> addresses = ((JavascriptAddressConfig)jsConnection).getAddresses();
			if( addresses != null && !addresses.isEmpty() )
			{
				return true;
			}
		}
		return false;
	}
	
	public static void installConnectionCode( String driverDirName, JavascriptConnectionConfig jsConnection, TempFileManager profileDirectory ) throws IOException
	{
		File driverDirectory = new File( EditorPaths.getJsDir(), driverDirName );
		// The encrypted flag follows which code file exists in the driver folder and is passed to
		// the resource so it picks the matching target.
		boolean isEncrypted = false;
		File code = new File( driverDirectory, "code.js" );
		if( !code.exists() ) {
			code = new File( driverDirectory, "code.enc" );
			isEncrypted = true;
		}
		File signature = new File( driverDirectory, "code.sign" );
		ConnectionCodeResource connectionCode = new ConnectionCodeResource( jsConnection, profileDirectory, isEncrypted );
		File target = connectionCode.getFile( profileDirectory );
		EditorUtils.copyFile(code, target);

		// The signature is copied next to the target as code.sign, the name isSignatureInvalid
		// later looks for.
		File signatureTarget = new File(target.getParentFile(), "code.sign");
		EditorUtils.copyFile(signature, signatureTarget);
	}
}

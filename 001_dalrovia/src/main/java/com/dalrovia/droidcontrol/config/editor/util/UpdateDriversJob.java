/*
 * Background job that brings local Javascript drivers in line with the remote service. For every
 * listed driver it asks whether an update exists. On OK_UPDATE_AVAILABLE it empties the driver's
 * folder, downloads the code and signature, and only then stores the driver's metadata in the
 * DebugFlags cache. With clearExisting set, cached data is dropped first, so every driver is
 * fetched as if not installed.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.util.JsonUtil;
import com.dalrovia.droidcontrol.config.JavascriptDriverData;
import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.editor.EditorPaths;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.json.JSONObject;

final class UpdateDriversJob extends Job
{
	private final boolean clearExisting;
	
	UpdateDriversJob( String name, boolean clearExisting )
	{
		super( name );
		this.clearExisting = clearExisting;
	}
	
	@Override
	protected IStatus run( IProgressMonitor monitor )
	{
		try
		{
			ArrayList<JavascriptDriverData> drivers = JavascriptDriverManager.fetchDriverList();
			for( JavascriptDriverData driver : drivers )
			{
				if( clearExisting ) {
					// fetchDriver then sees no installed driver and sends version "0.0".
					DebugFlags.setJavascriptDriverData( driver.getName(), null );
				}
				JSONObject result = JavascriptDriverManager.fetchDriver( driver, DebugFlags.getJavascriptDriverData( driver.getName() ) );
				String status = result.getString( "status" );
				String code = result.getString( "code" );
				if( "OK_ALREADY_LATEST".equals( code ) )
				{
					JavascriptDriverManager.log.trace( "Driver {} is up to date", driver.getName() );
				}
				else if( "OK_UPDATE_AVAILABLE".equals( code ) )
				{
					JavascriptDriverManager.log.info( "Update available for driver {}", driver.getName() );
					String driverName = driver.getName();
					// Clearing the cache before touching any files keeps listInstalledDrivers from
					// showing the driver while its folder is replaced or if a download fails.
					DebugFlags.setJavascriptDriverData( driverName, null );
					
					// prefer the plain code file, fall back to the encrypted one
					URL url = null;
					String codeFile = result.getJSONObject( "driver" ).optString("codefile", null);
					if(codeFile != null) {
						url = new URL( codeFile );
					}
					else {
						url = new URL( result.getJSONObject( "driver" ).getString("encrypted_codefile") );
					}
					URL signUrl = new URL( result.getJSONObject( "driver" ).getString("signature") );

					JSONObject driverData = result.getJSONObject( "driver" );
					Language language = Language.current();
					LocalizedString description = JsonUtil.getLabel( driverData, "description", language );
					LocalizedString category = JsonUtil.getLabel( driverData, "category", language );
					driver.setDescription( description );
					driver.setCategory( category );
					
					File dataDir = EditorPaths.getJsDir();
					File driverDir = new File( dataDir, driver.getName() );
					// Names that resolve outside the js directory are skipped; for example,
					// "../other" under /data/js becomes /data/other.
					if( !isInsideDirectory( dataDir, driverDir ) )
					{
						JavascriptDriverManager.log.warn( "Invalid driver name: {}", driver.getName() );
						continue;
					}
					if( !driverDir.exists() )
					{
						driverDir.mkdir();
					}
					JavascriptDriverManager.deleteFiles( driverDir );
					
					// The local file name follows the URL suffix: a URL ending in ".enc" is stored
					// as code.enc, anything else as code.js.
					boolean isEncrypted = url.toString().endsWith(".enc");
					JavascriptDriverManager.downloadFile( url, new File( driverDir, isEncrypted ? "code.enc" : "code.js" ) );

					JavascriptDriverManager.downloadFile(signUrl, new File( driverDir, "code.sign"));

					DebugFlags.setJavascriptDriverData( driverName, driver );
					
					JavascriptDriverManager.log.info( "Driver {} successfully updated to version {}.", driver.getName(), driver.getVersion() );
				}
				else 
				{
					JavascriptDriverManager.log.warn( "Could not get driver information. Status: {}, code: {}", status, code );
				}
			}
			JavascriptDriverManager.lastUpdateTime = System.currentTimeMillis();
		}
		catch( Exception e )
		{
			JavascriptDriverManager.log.warn( "Couldn't update Javascript drivers", e );
			// Any exception ends the whole loop, leaving the remaining drivers for a later run,
			// and resetting to 0 lets the next scheduleUpdate start that run at once.
			JavascriptDriverManager.lastUpdateTime = 0;
		}

		// OK is reported even after a failure, which is only logged.
		return Status.OK_STATUS;
	}

	private static boolean isInsideDirectory( File baseDir, File file ) throws IOException
	{
		// The trailing separator stops a sibling such as /data/jsx from matching /data/js. It also
		// rejects the base directory itself, e.g. a driver named ".".
		String basePath = baseDir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith( basePath );
	}
}

/*
 * Wraps a configuration file swap as an undoable editor Operation, and also maps supported enum
 * values to numeric codes. The constructor copies the given configuration into a temporary file
 * obtained from the context's TempFileManager. redo moves that copy onto the backup file and
 * registers it as the image for the given ScreenConfigKey; undo moves it back and removes the
 * image. canExecute performs the first redo itself, so undo and redo must alternate after that,
 * because each move leaves its source gone.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.HttpAddress;
import com.dalrovia.droidcontrol.config.InfraredAddress;
import com.dalrovia.droidcontrol.config.SonosAddress;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.history.Operation;
import com.dalrovia.droidcontrol.config.editor.resources.ImageResource;
import com.dalrovia.droidcontrol.config.res.ScreenConfigKey;
import com.dalrovia.knx.KnxDataType;

import java.io.File;
import java.io.IOException;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Operation that works directly on the configuration files: it copies a temporary copy
 * of the configuration file to the target file and registers it as image resource.
 */
public final class ConfigBackup implements Operation
{
	/**
	 * Computes a numeric code for the specified enum value.
	 * @param value The enum value to handle
	 * @return The code or 0 if not supported.
	 */
	public static int toCode( Enum<?> value )
	{
		// Each supported enum family gets its own base number. Address and display types add their
		// ordinal, while KNX types add their bit width, e.g. FLOAT_16 gives 3000 + 16 = 3016. A
		// null value matches no instanceof test and yields 0.
		if( value instanceof HttpAddress.Type )
		{
			return 1000 + value.ordinal();
		}
		if( value instanceof SonosAddress.DataType )
		{
			return 1500 + value.ordinal();
		}
		else if( value instanceof InfraredAddress.Type )
		{
			return 2000 + value.ordinal();
		}
		else if( value instanceof KnxDataType )
		{
			KnxDataType t = (KnxDataType)value;
			int dataSize = 0;
			
			switch( t )
			{
				case BOOLEAN:
					dataSize = 1;
					break;
				case UNSIGNED_8:
				case SIGNED_8:
					dataSize = 8;
					break;
				case UNSIGNED_16:
				case SIGNED_16:
				case FLOAT_16:
					dataSize = 16;
					break;
				case UNSIGNED_32:
				case SIGNED_32:
				case FLOAT_32:
					dataSize = 32;
					break;
				case CONTROLLED_3:
					dataSize = 3;
					break;
				case FIXED_STRING_14:
					dataSize = 112;
					break;
				case DATE_TIME:
					dataSize = 64;
					break;
				// KNX types not listed above raise IllegalStateException instead of returning 0.
				default: 
					throw new IllegalStateException();
			}
			return 3000 + dataSize;
		}
		else if( value instanceof DisplaySize )
		{
			return 4000 + ((DisplaySize)value).ordinal();
		}
		return 0;
	}
	
	private final File backupFile;
	private final File configFile;
	private final ImageResource resources;
	private final ScreenConfigKey resourceConfig;
	private final TempFileManager store;

	private final boolean ready;
	
	public ConfigBackup( IEclipseContext context, File configFile, File backupFile, ImageResource resources, ScreenConfigKey resourceConfig ) throws IOException
	{
		this.backupFile = backupFile;
		this.resources = resources;
		this.resourceConfig = resourceConfig;
		// The context must supply a TempFileManager. Only the temporary copy of the passed
		// configFile is kept.
		this.store = context.get( TempFileManager.class );
		this.configFile = store.copyToTempFile( configFile );
		
		// ready is false when no temporary copy was made or resources is null, and canExecute then
		// declines.
		this.ready = this.configFile != null && resources != null;
	}
	
	@Override
	public final boolean canExecute()
	{
		if (!ready) return false;
		
		// A successful canExecute has therefore already applied the change once.
		redo();
		return true;
	}
	
	@Override
	public final void undo()
	{
		moveFile( backupFile, configFile );
		resources.removeImage( resourceConfig );
	}
	
	@Override
	public final void redo()
	{
		moveFile( configFile, backupFile );
		resources.setImageFile( resourceConfig, backupFile );
	}
	
	private static void moveFile( File sourceFile, File targetFile )
	{
		try 
		{
			// The source no longer exists after each call.
			EditorUtils.moveFile( sourceFile, targetFile );
		}
		catch( IOException e )
		{
			// IO failures are rethrown unchecked, with the IOException as cause.
			throw new IllegalStateException( e );
		}
	}
}

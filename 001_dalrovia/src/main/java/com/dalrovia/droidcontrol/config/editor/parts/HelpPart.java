/*
 * Shows HTML help in a browser panel with back and forward buttons, following whichever help
 * context currently applies. showHelp picks a page for the focused control's context, else for the
 * current default context, else a fallback page. A context is mapped to a page file through a
 * properties map, climbing to parent contexts until an entry is found, and the file is then looked
 * up under locale folders. Page loads go through loadUrl, which batches requests behind a short
 * timer. The back and forward counters track how far the browser history can move and decide which
 * buttons are enabled.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.dalrovia.droidcontrol.config.editor.help.ActivationListener;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextListener;
import com.dalrovia.droidcontrol.config.editor.util.PropertiesLoader;

@SuppressWarnings({
	"restriction",
	"null",
})
public class HelpPart
		implements ActivationListener {

	public static final HelpContext helpContext =
			HelpContext.MODULE.child( "helpPart" );

	private final HelpContextActivator helpContextBinding =
			new HelpContextActivator( helpContext );

	static final Logger logger = LoggerFactory.getLogger( HelpPart.class );

	// Steps the browser can go back; navigateForward raises it, navigateBack lowers it, and any
	// value above zero enables the back button.
	int backCount = 0;

	// Steps the browser can go forward; navigateBack raises it, navigateForward lowers it and
	// resetForwardCount clears it.
	int forwardCount = 0;

	@Inject
	private IEclipseContext context;

	@Inject
	private IStylingEngine stylingEngine;

	Display display;

	final Listener focusFilter = new HelpPartEventListener( this );

	private final HelpContextListener helpChangeListener =
			new HelpPartEditorListener( this );

	// Loaded when the part is constructed; a read failure becomes an IllegalStateException, so the
	// part cannot be created without this map.
	private final Map<String, String> helpContextMap = loadHelpContexts();

	final File pagesDirectory = pagesDirectory();

	Composite container;

	Browser browser;

	String currentUrl;

	// One-slot holder for the URL waiting to be loaded; a non-null slot means loadUrl has already
	// scheduled a timer.
	final String[] pendingUrl = new String[1];

	HelpContext focusedContext;

	HelpContext defaultContext;

	private Button backButton;
	private Button forwardButton;

	boolean initialized;

	// Set at the start of navigateBack or navigateForward and cleared by endNavigation.
	boolean navigating;

	private static Map<String, String> loadHelpContexts() {
		try { return PropertiesLoader.loadProperties( "html/helpcontexts" );
		} catch ( final IOException ex ) { throw new IllegalStateException( ex ); }
	}

	// Resolves the bundled /html/ resource to a real directory through FileLocator, because pages
	// are later checked as files on disk; it throws IllegalStateException if the resource is
	// missing or is not a directory.
	private static File pagesDirectory() {
		try {
			final URL htmlUrl = HelpPart.class.getResource( "/html/" );
			if ( htmlUrl == null ) throw new IllegalStateException();
			final File htmlDirectory = new File( FileLocator.toFileURL( htmlUrl ).getFile() );
			if ( !htmlDirectory.isDirectory() ) throw new IllegalStateException();
			return htmlDirectory;
		} catch ( final IOException ex ) { throw new IllegalStateException( ex ); }
	}

	@PostConstruct
	public void postConstruct(
			final Composite parent,
			final Display display
	) {
		// Stored first because showHelp, run at the end of this method, schedules its page load on
		// this display.
		this.display = display;

		// Create controls
		final ControlFactory factory = ContextInjectionFactory.make( ControlFactory.class, context );
		this.container = factory.createGridContainer( parent, 1 );
		stylingEngine.setClassname( container, "helpPart" );
		final Composite buttonBar = factory.createPanel( container, 2 );
		backButton = ControlFactory.createButton( buttonBar, "", Images.getImage( "famfamfam/arrow_left.png" ));
		backButton.addSelectionListener( new HelpPartFirstSelectionListener( this ));
		forwardButton = ControlFactory.createButton( buttonBar, "", Images.getImage( "famfamfam/arrow_right.png" ));
		forwardButton.addSelectionListener( new HelpPartSecondSelectionListener( this ));
		this.browser = new Browser( container, SWT.NONE );
		this.browser.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ));
		this.browser.addLocationListener( new HelpPartLocationListener( this, container.getShell() ));
		// A hint that opens over the browser while a page loads keeps the browser from repainting
		// itself, so the page is drawn again once it has loaded.
		this.browser.addProgressListener( ProgressListener.completedAdapter( event -> browser.redraw() ));
		// Both buttons start disabled, as both counters are zero.
		updateButtons();

		// Wire up
		display.addFilter( SWT.FocusIn, focusFilter );
		HelpContext.addListener( helpChangeListener );
		// The initial contexts are taken here so that the first showHelp has something to show
		// before any focus event arrives.
		this.focusedContext = HelpContext.getFromControl( display.getFocusControl() );
		this.defaultContext = HelpContext.getCurrent();

		showHelp();
	}

	final void showHelp() {
		// Guards against calls that arrive after the browser has been disposed.
		if ( browser.isDisposed() ) return;

		// A context is used only if its page file exists; otherwise the next choice is tried, down
		// to the fallback page.
		if (( focusedContext != null ) && showContext( focusedContext )) return;
		if (( defaultContext != null ) && showContext( defaultContext )) return;

		showPage( "no_help_available.html" );
	}

	private boolean showContext( final HelpContext context ) {
		String pageUrl = contextPageUrl( context );
		if ( pageUrl != null ) return showPage( pageUrl );
		return false;
	}

	private boolean showPage( final String name ) {
		String url = localizedPageUrl( name );
		if ( url != null ) { loadUrl( url ); return true; }
		return false;
	}

	// Tries the full locale name, drops the last underscore part on each pass, and finally tries
	// "en". For de_CH it checks pages/de_CH, then pages/de, then pages/en, and returns null if
	// none of them holds the file.
	private String localizedPageUrl( final String file ) {
		String locale = Locale.getDefault().toString();
		for ( ; ; ) {
			String url = pageUrl( locale, file );
			if ( url != null ) return url;

			final int iUnderline = locale.lastIndexOf( '_' );
			if ( iUnderline == -1 ) return pageUrl( "en", file );
			locale = locale.substring( 0, iUnderline );
		}
	}

	private String pageUrl( final String locale, final String name ) {
		final File page = new File( pagesDirectory, "pages/" + locale + "/" + name );
		if ( page.isFile() ) return page.toURI().toASCIIString();
		return null;
	}

	// Walks up the parent chain; an empty map entry counts as absent, so that context defers to
	// its parent.
	private String contextPageUrl( HelpContext context ) {
		for ( ; context != null; context = context.getParent() ) {
			final String url = helpContextMap.get( context.getName() );
			if (( url != null ) && !url.isEmpty() ) return url;
		}
		return null;
	}

	private void loadUrl( final String url ) {

		// Schedule a browser update if no such update is pending
		final boolean updatePending = pendingUrl[0] != null;
		pendingUrl[0] = url;
		if ( updatePending ) return;

		// Load the pending URL after a short delay
		display.timerExec( 50, new HelpPartUrlUpdater( this ));
	}

	@Focus
	public void setFocus() {
		browser.setFocus();
	}

	@PreDestroy
	public void dispose() {
		// Removal of the focus filter is posted to run later, while the help listener is removed
		// at once.
		this.display.asyncExec( new HelpPartFilterRemover( this ));
		HelpContext.removeListener( helpChangeListener );
	}

	@Override
	public final void setActive( final boolean active ) {
		// Ties this part's own help context to the part's activation state.
		helpContextBinding.setActive( active );
	}

	public final void updateButtons() {
		backButton.setEnabled( backCount > 0 );
		forwardButton.setEnabled( forwardCount > 0 );
	}

	static void resetForwardCount( final HelpPart part ) {
		part.forwardCount = 0;
	}

	static void endNavigation( final HelpPart part ) {
		part.navigating = false;
	}

	// The two counters move in opposite directions, so one back step followed by one forward step
	// restores both values.
	static void navigateBack( final HelpPart part ) {
		part.navigating = true;
		part.browser.back();
		part.backCount--;
		part.forwardCount++;
		part.updateButtons();
	}

	static void navigateForward( final HelpPart part ) {
		part.navigating = true;
		part.browser.forward();
		part.backCount++;
		part.forwardCount--;
		part.updateButtons();
	}
}

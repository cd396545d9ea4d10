/*
 * Builds the editor's start page: a left column with recently opened profiles, optional example
 * profiles and a news browser, plus a wide welcome browser on the right. Startup work runs in
 * postConstruct, and later tasks are handed to helper runnables, jobs and dialogs that receive
 * this part. Those helpers report back through showMessage and showInfo, which block the calling
 * thread until the UI thread has shown the dialog. The static downloadFile streams a URL into a
 * file in 1024-byte chunks, reports progress in bytes and stops early on cancellation. The part's
 * active state is kept in a HelpContextActivator bound to the "info" help context.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.ProfileEditorPlugin;
import com.dalrovia.droidcontrol.config.editor.help.ActivationListener;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;
import com.dalrovia.droidcontrol.config.editor.profiles.RecentProfilesList;
import com.dalrovia.droidcontrol.config.editor.util.JavascriptDriverManager;
import com.dalrovia.droidcontrol.config.editor.util.Platform;
import com.dalrovia.droidcontrol.config.editor.util.Comparators;

import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import lombok.SneakyThrows;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.event.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoPart implements ActivationListener {

   static final Logger logger = LoggerFactory.getLogger(InfoPart.class);

   // Part State and HelpContexts
   private static HelpContext infoKey = HelpContext.MODULE.child("info");

   /**
    * Tracks whether the "info" help context is active; postConstruct, focus and setActive all
    * switch it through this object.
    */
   private final HelpContextActivator state = new HelpContextActivator(infoKey);

   @Inject
   private IEclipseContext context;

   private ControlFactory controls;

   @Inject
   private IStylingEngine stylingEngine;

   @Inject
   IWorkbench workbench;

   // ---- UI Elements ----

   private Browser browser;
   RecentProfilesList recentProfiles;

   TableViewer profileTable;

   Shell shell;

   private TableViewer exampleTable;


   @PostConstruct
   public void postConstruct(final Composite parent, RecentProfilesList recentProfiles, ProfileRegistry registry) {

      IEclipseContext c = context;

      // The factory is created by injection from this context and stored in it, so the get on the
      // next line returns that same instance, and other code using this context can look it up
      // too.
      c.set(ControlFactory.class, ContextInjectionFactory.make(ControlFactory.class, c));
      controls = c.get(ControlFactory.class);

      state.setActive(true);
      // The list is loaded before the table below takes its profiles as input.
      recentProfiles.load();
      this.recentProfiles = recentProfiles;

      this.shell = parent.getShell();

      Composite container = controls.createGridContainer(parent, 2);

      this.stylingEngine.setClassname(container, "infoPart");
      final Composite left = controls.createPanel(container, 1);

      GridData gd = new GridData(SWT.LEFT, SWT.FILL, false, false);
      gd.widthHint = 300;
      left.setLayoutData(gd);

      // ---- Recent Profiles Table --------------------------------------------
      Composite profiles = controls.createSingleColumnContainer(left);
      ((GridData) profiles.getLayoutData()).heightHint = 240;

      controls.createTitleLabel(profiles, Messages.InfoPart_LabelRecent,
            Messages.InfoPart_ToolTipProfiles);

      profileTable = controls.createSingleColumnTable(profiles, SWT.SINGLE
            | SWT.BORDER | SWT.FULL_SELECTION);
      profileTable
            .setLabelProvider(new RecentEntryLabelProvider());
      profileTable.setContentProvider(new ArrayContentProvider());
      // The table shows the list as it is now; partActivation sets the input again to pick up
      // later changes.
      profileTable.setInput(recentProfiles.getRecentProfiles());
      profileTable.addDoubleClickListener(
            new ProfileDoubleClickListener2(this, registry, parent));
      profileTable.getTable().addKeyListener(new ProfileDeleteKeyListener(this));

      // Without this call the viewer shows no tooltips from its label provider.
      ColumnViewerToolTipSupport.enableFor(profileTable);

      // ---- Example Profiles Table -------------------------------------------
      File exampleDir = new File(Platform.toPlatformPath("examples"));
      // listFiles returns null when the path is not a directory or cannot be read, so both cases
      // end with no example table and exampleTable stays null.
      File[] exampleFiles = exampleDir.isDirectory() ? exampleDir.listFiles(new ProfileFileFilter()) : null;
      if (exampleFiles != null && exampleFiles.length > 0) {

         controls.createTitleLabel(profiles, Messages.InfoPart_LabelExampleProfiles,
               Messages.InfoPart_ToolTipExampleProfiles);

         exampleTable = controls.createSingleColumnTable(profiles, SWT.SINGLE
               | SWT.BORDER | SWT.FULL_SELECTION);
         exampleTable.setLabelProvider(new FileNameLabelProvider());
         exampleTable.setContentProvider(new ArrayContentProvider());
         exampleTable.setInput(exampleFiles);
         exampleTable.addDoubleClickListener(
               new ProfileDoubleClickListener(registry, profiles));
      }

      // ---- News from editor site --------------------------------------------

      Locale locale = Locale.getDefault();
      String version = ProfileEditorPlugin.getVersion();

      Composite newsCont = controls.createSingleColumnContainer(left);
      ((GridData) newsCont.getLayoutData()).heightHint = 300;

      Browser news = new Browser(newsCont, SWT.NONE);
      news.setUrl(String.format(
            "https://app.vendor.example/editor/web/versions.php?locales=%s",
            locale.getLanguage()));
      news.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      // Both browsers get an ExternalUrlListener with the same shell and the same site prefix used
      // in their start URLs.
      news.addLocationListener(new ExternalUrlListener(shell, "https://app.vendor.example/editor/"));

      // ---- Welcome Message and Links ----------------------------------------
      Composite webContainer = controls.createSingleColumnContainer(container);
      webContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

      browser = new Browser(webContainer, SWT.NONE);
      browser.setUrl(String.format(
            "https://app.vendor.example/editor/web/welcome.php?locales=%s&version=%s",
            locale.getLanguage(), version));
      browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      browser.addLocationListener(new ExternalUrlListener(shell, "https://app.vendor.example/editor/"));

      // ---- Dialog and Update jobs -------------------------------------------
      shell.getDisplay().asyncExec(new IotInfoDialogRunnable(this));
      Job lookupVersionJob = new VersionCheckJob(this, "Check version");
      // The version check job starts after a delay of 2000 milliseconds instead of during part
      // creation.
      lookupVersionJob.schedule(2000);

      JavascriptDriverManager.scheduleUpdate();
   }

   @Focus
   public void focus() {
      // browser is always set in postConstruct, so focus relies on postConstruct having run first.
      browser.setFocus();
      setActive(true);
   }

   @Inject
   @Optional
   public void partActivation(
         @UIEventTopic(UIEvents.UILifeCycle.ACTIVATE) Event outEvent) {
      // Runs on every activation event the workbench publishes, not only for this part, and each
      // time it resets the table input from recentProfiles.
      profileTable.setInput(recentProfiles.getRecentProfiles());
   }

   final void showMessage(String title, String message) {
      // syncExec blocks the caller until the dialog runnable has run on the UI thread, so
      // background jobs can call this and wait for it.
      this.shell.getDisplay().syncExec(new ErrorDialogRunnable(this, title, message));
   }

   /**
    * Downloads fileUrl into targetFile and reports progress in bytes. Returns null when cancelled,
    * leaving a partly written file. Failures reach the caller as IOException.
    */
   @SneakyThrows
   public static File downloadFile(IProgressMonitor monitor, String fileUrl, File targetFile) throws IOException {

      BufferedInputStream in = null;
      FileOutputStream out = null;

      // If the file is missing, an empty file is created before any connection is opened, so it
      // exists even if the connection fails later.
      if (targetFile.exists() == false) {
         targetFile.createNewFile();
      }

      try {
         URL remoteFile = new URL(fileUrl);
         URLConnection urlConnection = remoteFile.openConnection();

         // Both the connect and each read give up after 5000 milliseconds and fail with an
         // IOException.
         urlConnection.setConnectTimeout(5000);
         urlConnection.setReadTimeout(5000);
         urlConnection.connect();

         // getContentLength returns -1 when the server sends no length, which equals
         // IProgressMonitor.UNKNOWN, so the task then shows indeterminate progress.
         int size = urlConnection.getContentLength();
         double sizeMb = size / 1024.0 / 1024.0;
         // The size is shown in megabytes, for example 2097152 bytes becomes 2097152 / 1024 / 1024
         // = 2.0.
         monitor.beginTask(String.format(Messages.InfoPart_MessageDownloadTaskProgress, sizeMb), size);

         in = new BufferedInputStream(urlConnection.getInputStream());
         out = new FileOutputStream(targetFile);

         byte data[] = new byte[1024];
         int count;
         // Each chunk is read first and cancellation is checked afterwards, so the chunk read when
         // cancellation is seen is never written.
         while ((count = in.read(data, 0, 1024)) != -1 && !monitor.isCanceled()) {
            out.write(data, 0, count);
            monitor.worked(count);
         }

         if (monitor.isCanceled()) {
            return null;
         }

         monitor.done();
         return targetFile;
      } finally {
         // Both streams are closed even when an exception leaves the try block, and errors while
         // closing are dropped.
         try {
            if (in != null) {
               in.close();
            }
            if (out != null) {
               out.close();
            }
         } catch (IOException e) {
            // never mind
         }

      }
   }


   @Override
   public final void setActive(boolean active) {
      state.setActive(active);
   }

   void showInfo(String title, String message) {
      shell.getDisplay().syncExec(new InfoDialogRunnable(this, title, message));
   }

   static boolean isNewerVersion(String currentVersion, String latestVersion) {
      // Returns true only when latestVersion sorts strictly after currentVersion under
      // Comparators.INSTANCE, so equal versions return false.
      return Comparators.INSTANCE.compare(latestVersion, currentVersion) > 0;
   }

   void downloadInstaller(String version) {
      // The installer is only offered for Windows, other systems get the download page
      if (System.getProperty("os.name").toLowerCase(Locale.ROOT).contains("windows")) {
         ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
         try {
            // The first true runs the downloader on a separate thread, and the second lets the
            // user cancel it. Any exception is logged and shown as a download error.
            dialog.run(true, true, new InstallerDownloader(this, version));
         } catch (Exception e) {
            logger.error("Could not execute InstallerDownloader", e);
            showMessage(Messages.InfoPart_TitleErrorDownloading, Messages.InfoPart_MessageErrorDownloading);
         }
         return;
      }

      try {
         // Systems other than Windows only get the download page in the default browser. An
         // IOException from the browser launch is logged and shown to the user.
         Desktop.getDesktop().browse(URI.create("https://vendor.example/downloads/"));
      } catch (IOException e) {
         logger.error("Error opening download page", e);
         showMessage(Messages.InfoPart_TitleErrorOpeningDownloadPage,
               Messages.InfoPart_MessageErrorOpeningDownloadPage);
      }
   }

   void checkImageLibraryVersion() {
      Job imageLibraryJob = new ImageLibraryCheckJob(this, "Check image library version");
      // schedule() with no delay starts the job as soon as the job manager allows.
      imageLibraryJob.schedule();
   }

   void downloadImageLibrary(String version) {
      ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
      try {
         // Works like the Windows branch of downloadInstaller: a forked, cancelable progress
         // dialog, with any failure logged and reported.
         dialog.run(true, true, new SampleImagesDownloader(this, version));
      } catch (Exception e) {
         logger.error("Could not execute SampleImagesDownloader", e);
         showMessage(Messages.InfoPart_TitleErrorDownloading, Messages.InfoPart_MessageErrorDownloading);
      }
   }

}

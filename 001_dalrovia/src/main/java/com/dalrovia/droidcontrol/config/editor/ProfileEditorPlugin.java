package com.dalrovia.droidcontrol.config.editor;

import com.dalrovia.droidcontrol.config.editor.handlers.AutosaveHandler;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class ProfileEditorPlugin extends Plugin
{

    /**
     * Set only between start and stop; getVersion fails with a NullPointerException outside that
     * window.
     */
    private static ProfileEditorPlugin instance;

    @Override
    public void start(BundleContext context) throws Exception
    {
        // The autosave handler is started before instance is set, so it cannot rely on getVersion
        // during its own start.
        super.start(context);
        AutosaveHandler.getInstance().start();
        instance = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        instance = null;
        super.stop(context);
    }

    public static String getVersion() {
        return instance.getBundle().getVersion().toString();
    }

    /**
     * True only when the system property equals "true" exactly, case included.
     */
    public static boolean isDevMode()
    {
        return "true".equals(System.getProperty("aycontrol.dev"));
    }

    public static boolean isMacOs() {
        final String os = System.getProperty("os.name");
        // Any os.name containing "mac" in any case counts, such as "Mac OS X".
        return os.toLowerCase().contains("mac");
    }

}

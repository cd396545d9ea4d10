package com.dalrovia.droidcontrol.config.editor.navigation;

/**
 * The navigation actions with their parameter names.
 */
public enum Action {
    /** The playlist action. */
    PLAYLIST("playlistId"), //$NON-NLS-1$

    /** The station action. */
    STATION("stationId"), //$NON-NLS-1$

    /** The video action. */
    VIDEO("videoId"); //$NON-NLS-1$

    /** The parameter name. */
    private final String parameterName;

    /**
     * Instantiates a new action.
     *
     * @param parameterName
     *            the parameter name
     */
    private Action(final String parameterName) {
        // Each constant carries the parameter name used with its navigation action, for example
        // VIDEO uses "videoId".
        this.parameterName = parameterName;
    }

    /**
     * Gets the parameter name.
     *
     * @return the parameter name
     */
    public String getParameterName() {
        return this.parameterName;
    }
}

/*
 * Holds a SIP call control: a local and a peer SIP profile, a DTMF tone string, and
 * active/inactive highlight and text colour settings. The main constructor stores its arguments as
 * given, without null substitution. The copy constructor builds new SipProfileConfig objects for
 * both profiles and shares the tone string. None of the setters fire property changes, so only
 * changes to the inherited label and note reach listeners.
 */
package com.dalrovia.droidcontrol.config.control;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.SipProfileConfig;

public class SipCallConfig extends StatelessControlConfig implements ActiveInactiveHighlightConfig, TextColorConfig {
    private SipProfileConfig localSipProfile;
    private SipProfileConfig peerSipProfile;
    private String dtmfTones;

    public SipCallConfig(String id, LocalizedString label, SipProfileConfig localSipProfile, SipProfileConfig peerSipProfile, 
            String dtmfTones) {
        super(id, label);
        this.localSipProfile = localSipProfile;
        this.peerSipProfile = peerSipProfile;
        this.dtmfTones = dtmfTones;
    }

    /**
     * Both profiles go through the SipProfileConfig copy constructor, so edits to the copy's
     * profiles do not reach the source. The colour settings are not copied and start at their
     * defaults.
     */
    public SipCallConfig(String id, SipCallConfig copy) {
        super(id, copy);
        this.localSipProfile = new SipProfileConfig(copy.localSipProfile);
        this.peerSipProfile = new SipProfileConfig(copy.peerSipProfile);
        // The tone string is shared, since strings cannot change.
        this.dtmfTones = copy.dtmfTones;
    }

    @Override
    public ControlType getControlType() {
        return ControlType.SIP_CALL;
    }

    @Override
    public final <V> V accept(ControlVisitor<V> visitor) {
        return visitor.visit(this);
    }

    public SipProfileConfig getLocalSipProfile() {
        return localSipProfile;
    }

    public void setLocalSipProfile(SipProfileConfig localSipProfile) {
        // Stores the given profile object itself, so later edits by the caller are seen by this
        // config.
        this.localSipProfile = localSipProfile;
    }

    public SipProfileConfig getPeerSipProfile() {
        return peerSipProfile;
    }

    public void setPeerSipProfile(SipProfileConfig peerSipProfile) {
        this.peerSipProfile = peerSipProfile;
    }

    public String getDtmfTones() {
        return dtmfTones;
    }

    public void setDtmfTones(String dtmfTones) {
        this.dtmfTones = dtmfTones;
    }

    /**
     * Highlight and text colours start unused with no colour and are changed only by the setters
     * below.
     */
    private boolean useActiveHighlightColor = false;
    private Integer activeHighlightColor = null;
    private boolean useInactiveHighlightColor = false;
    private Integer inactiveHighlightColor = null;
    private boolean useTextColor = false;
    private Integer textColor = null;

    @Override
    public boolean getUseActiveHighlightColor() {
        return useActiveHighlightColor;
    }

    @Override
    public void setUseActiveHighlightColor(boolean useActiveHighlightColor) {
        this.useActiveHighlightColor = useActiveHighlightColor;
    }

    @Override
    public Integer getActiveHighlightColor() {
        return activeHighlightColor;
    }

    @Override
    public void setActiveHighlightColor(Integer activeHighlightColor) {
        this.activeHighlightColor = activeHighlightColor;
    }

    @Override
    public boolean getUseInactiveHighlightColor() {
        return useInactiveHighlightColor;
    }

    @Override
    public void setUseInactiveHighlightColor(boolean useInactiveHighlightColor) {
        this.useInactiveHighlightColor = useInactiveHighlightColor;
    }

    @Override
    public Integer getInactiveHighlightColor() {
        return inactiveHighlightColor;
    }

    @Override
    public void setInactiveHighlightColor(Integer inactiveHighlightColor) {
        this.inactiveHighlightColor = inactiveHighlightColor;
    }

    @Override
    public boolean getUseTextColor() {
        return useTextColor;
    }

    @Override
    public void setUseTextColor(boolean useTextColor) {
        this.useTextColor = useTextColor;
    }

    @Override
    public Integer getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }
}

/*
 * Holds a scene button: a set of target control ids and a scene map from strings to strings, plus
 * highlight and text colour settings. A new config starts with an empty target set and no scene
 * (null). The copy constructor gives the new config its own mutable set and, when a scene exists,
 * its own map. Setting the targets or the scene stores the given object without copying it and
 * fires no property change.
 */
package com.dalrovia.droidcontrol.config.control;

import com.dalrovia.droidcontrol.config.LocalizedString;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SceneButtonConfig extends StatelessControlConfig implements HighlightConfig, TextColorConfig {
    /**
     * Starts as the shared immutable empty set from Collections.emptySet, so adding through the
     * getter on a new config throws UnsupportedOperationException; replace it with
     * setTargetControlIds first.
     */
    private Set<String> targetControlIds = Collections.emptySet();
    /**
     * Null until setScene is called or a copy is made from a config that has a scene.
     */
    private Map<String, String> scene;

    public SceneButtonConfig(String id, LocalizedString label) {
        super(id, label);
    }

    /**
     * The target ids are copied into a new mutable set and the scene into a new map. The colour
     * settings are not copied.
     */
    public SceneButtonConfig(String id, SceneButtonConfig copy) {
        super(id, copy);
        this.targetControlIds = new HashSet<>(copy.targetControlIds);
        // A null scene stays null, so the copy is never given an empty map in its place.
        this.scene = copy.scene == null ? null : new HashMap<>(copy.scene);
    }

    @Override
    public ControlType getControlType() {
        return ControlType.SCENE_BUTTON;
    }

    @Override
    public final <V> V accept(ControlVisitor<V> visitor) {
        return visitor.visit(this);
    }

    public Set<String> getTargetControlIds() {
        // Returns the stored set itself, so changes made by the caller show up in this config.
        return targetControlIds;
    }

    public void setTargetControlIds(Set<String> targetControlIds) {
        this.targetControlIds = targetControlIds;
    }

    @Override
    public String toString() {
        return "Scene Button " + super.toString();
    }

    private boolean useHighlightColor = false;
    private Integer highlightColor = null;
    private boolean useTextColor = false;
    private Integer textColor = null;

    public Map<String, String> getScene() {
        return scene;
    }

    public void setScene(Map<String, String> scene) {
        this.scene = scene;
    }

    @Override
    public boolean getUseHighlightColor() {
        return useHighlightColor;
    }

    @Override
    public void setUseHighlightColor(boolean useHighlightColor) {
        this.useHighlightColor = useHighlightColor;
    }

    @Override
    public Integer getHighlightColor() {
        return highlightColor;
    }

    @Override
    public void setHighlightColor(Integer highlightColor) {
        this.highlightColor = highlightColor;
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

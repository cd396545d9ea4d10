/*
 * Defines a visitor with a visit overload for each of fifteen control configuration types, each
 * returning a caller-chosen result type V, so one visitor can produce a result per concrete
 * control kind.
 */
package com.dalrovia.droidcontrol.config.control;

public interface ControlVisitor<V> {

	V visit(LabelConfig labelConfig);

	V visit(ValueDisplayConfig label);

	V visit(ButtonConfig button);

	V visit(MediaButtonConfig mediaButton);

	V visit(SwitchConfig toggle);

	V visit(SliderConfig slider);

	V visit(SliderSwitchConfig slider);

	V visit(SnapperConfig snapper);

	V visit(SnapperSwitchConfig snapper);

	V visit(BlindsConfig blinds);

	V visit(WebcamViewerConfig webcamViewer);

	V visit(RgbConfig rgbConfig);

	V visit(SqueezeBoxRemoteConfig squeezeBox);

	V visit(SipCallConfig sipCallConfig);

	V visit(SceneButtonConfig sceneButtonConfig);

}

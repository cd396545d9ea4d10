/*
 * Tallies control configurations into a ConfigUsage record passed in by the caller, one visit
 * method per configuration type of ControlVisitor. Each visit increments counters directly on that
 * record and returns null, so callers read results from the record, not from the return value.
 * Most kinds raise both the overall control count and one category count. Value displays,
 * switches, snapper switches, snappers, slider switches, sliders, buttons and blinds all share the
 * standard category, while webcam viewers, squeeze box remotes, RGB controls, SIP calls and scene
 * buttons each have their own. Counts accumulate and are never reset here, so visiting one
 * configuration twice counts it twice.
 */
package com.dalrovia.droidcontrol.license;

import com.dalrovia.droidcontrol.config.control.BlindsConfig;
import com.dalrovia.droidcontrol.config.control.ButtonConfig;
import com.dalrovia.droidcontrol.config.control.ControlVisitor;
import com.dalrovia.droidcontrol.config.control.LabelConfig;
import com.dalrovia.droidcontrol.config.control.MediaButtonConfig;
import com.dalrovia.droidcontrol.config.control.RgbConfig;
import com.dalrovia.droidcontrol.config.control.SceneButtonConfig;
import com.dalrovia.droidcontrol.config.control.SipCallConfig;
import com.dalrovia.droidcontrol.config.control.SliderConfig;
import com.dalrovia.droidcontrol.config.control.SliderSwitchConfig;
import com.dalrovia.droidcontrol.config.control.SnapperConfig;
import com.dalrovia.droidcontrol.config.control.SnapperSwitchConfig;
import com.dalrovia.droidcontrol.config.control.SqueezeBoxRemoteConfig;
import com.dalrovia.droidcontrol.config.control.SwitchConfig;
import com.dalrovia.droidcontrol.config.control.ValueDisplayConfig;
import com.dalrovia.droidcontrol.config.control.WebcamViewerConfig;

/**
 * Counts the control types used in a configuration.
 */
final class ControlCounter implements ControlVisitor
{
  /**
   * Counter.
   */
  private ConfigUsage counts;

  /**
   * Create counter.
   */
  ControlCounter(ConfigUsage counts)
  {
    // Only the reference is kept, so every increment made through this counter shows up in the
    // caller's record.
    this.counts = counts;
  }

  /**
   * Count media button.
   */
  @Override
  public final Object visit(MediaButtonConfig config)
  {
    // Media buttons leave numberOfControls untouched, so a layout with three media buttons and
    // nothing else reports zero controls but three multimedia buttons.
    this.counts.numberOfMultimediaButtons++;
    return null;
  }

  /**
   * Labels are not counted.
   */
  @Override
  public final Object visit(LabelConfig config)
  {
    // Returning without touching the record keeps labels out of every total, including
    // numberOfControls.
    return null;
  }

  /**
   * Count value display.
   */
  @Override
  public final Object visit(ValueDisplayConfig config)
  {
    // Value displays fall in the standard category, so each one adds one to the total and one to
    // the standard tally.
    this.counts.numberOfControls++;
    this.counts.numberOfStandardControls++;
    return null;
  }

  /**
   * Count switch.
   */
  @Override
  public final Object visit(SwitchConfig config)
  {
    this.counts.numberOfControls++;
    this.counts.numberOfStandardControls++;
    return null;
  }

  /**
   * Count snapper switch.
   */
  @Override
  public final Object visit(SnapperSwitchConfig config)
  {
    this.counts.numberOfControls++;
    this.counts.numberOfStandardControls++;
    return null;
  }

  /**
   * Count snapper.
   */
  @Override
  public final Object visit(SnapperConfig config)
  {
    this.counts.numberOfControls++;
    this.counts.numberOfStandardControls++;
    return null;
  }

  /**
   * Count slider switch.
   */
  @Override
  public final Object visit(SliderSwitchConfig config)
  {
    this.counts.numberOfControls++;
    this.counts.numberOfStandardControls++;
    return null;
  }

  /**
   * Count slider.
   */
  @Override
  public final Object visit(SliderConfig config)
  {
    this.counts.numberOfControls++;
    this.counts.numberOfStandardControls++;
    return null;
  }

  /**
   * Count button.
   */
  @Override
  public final Object visit(ButtonConfig config)
  {
    this.counts.numberOfControls++;
    this.counts.numberOfStandardControls++;
    return null;
  }

  /**
   * Count blinds.
   */
  @Override
  public final Object visit(BlindsConfig config)
  {
    this.counts.numberOfControls++;
    this.counts.numberOfStandardControls++;
    return null;
  }

  /**
   * Count webcam viewer.
   */
  @Override
  public final Object visit(WebcamViewerConfig config)
  {
    this.counts.numberOfControls++;
    // Webcam viewers raise the overall total as well as the camera tally, unlike media buttons.
    this.counts.numberOfIpCameras++;
    return null;
  }

  /**
   * Count Squeeze box.
   */
  @Override
  public final Object visit(SqueezeBoxRemoteConfig config)
  {
    this.counts.numberOfControls++;
    this.counts.numberOfSqueezeBoxControls++;
    return null;
  }

  /**
   * Count RGB control.
   */
  @Override
  public final Object visit(RgbConfig config)
  {
    this.counts.numberOfControls++;
    this.counts.numberOfRgbControls++;
    return null;
  }

  /**
   * Count SIP call button.
   */
  @Override
  public final Object visit(SipCallConfig config)
  {
    this.counts.numberOfControls++;
    this.counts.numberOfSipControls++;
    return null;
  }

  /**
   * Count scene button.
   */
  @Override
  public final Object visit(SceneButtonConfig config)
  {
    this.counts.numberOfControls++;
    this.counts.numberOfSceneControls++;
    return null;
  }
}
